package com.dalrevex.replytax.config;

import com.dalrevex.replytax.api.ApiPaths;

/**
 * App-wide constants.
 */
public class Constants {

    /** The H5 pages' host (ApiPaths.h5Url). */
    public static final String BASE_URL = ApiPaths.h5Url;
}
