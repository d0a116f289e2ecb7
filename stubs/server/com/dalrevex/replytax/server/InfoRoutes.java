package com.dalrevex.replytax.server;

/**
 * Articles: categories, lists, details and what a reader does with them (seed/info.json).
 */
public class InfoRoutes implements RestServer.Routes {

    @Override
    public void register(final RestServer server) {
        server.get("article/selectCategoryListVoList",
                request -> RestServer.ok(server.store.seedArray("info", "categories")));
    }
}
