/*
 * Keeps the emoji packages and emoji entries in memory, refreshes them from the REST server and
 * downloads their image files to local storage. reflesh starts a chain that runs on executor
 * threads: the packages are fetched and parsed first, then the entries. A failed packages request
 * falls back to JSON cached by ChatClient; a failed entries request is tried once more before
 * falling back. If the entries JSON differs from the cached copy, both images of every entry are
 * queued and downloaded one at a time before the new JSON is stored back; otherwise it is stored
 * at once. The refreshing flag keeps a second refresh from starting until the chain ends, and
 * registered listeners are told when the lists change.
 */
package com.hyphenate.helpdesk.emojicon;

import android.text.TextUtils;
import android.util.Log;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.EMClient;
import com.hyphenate.helpdesk.callback.ResultCallback;
import com.hyphenate.helpdesk.httpclient.HttpClient;
import com.hyphenate.helpdesk.httpclient.HttpRequestBuilder;
import com.hyphenate.helpdesk.httpclient.HttpResponse;
import com.hyphenate.util.PathUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A process-wide singleton from getInstance; the lists it hands out are shared with the refresh
 * that runs on executor threads.
 */
public class EmojiconManager {
    /**
     * Called by notifyListeners on whichever thread triggers it: an executor thread during a
     * refresh, or the caller's thread for clear.
     */
    public interface EmojiconChangeListener {
        void onEmojiconChanged();
    }

    /**
     * Both fields default to empty; downloadFiles reports a failure when either is empty.
     */
    public static class DownloadRequest {
        public String remoteUrl = "";
        public String localPath = "";
    }

    /**
     * One package as read from the packages JSON; fileNum bounds the orderSQ values
     * getEmojiconList looks for, and orderSQ sets the package's place in sortPackages.
     */
    public static class EmojiconPackage {
        public int id = -1;
        public String packageName = "";
        public int fileNum = 0;
        public int orderSQ = -1;
        public String creatorId = "";
    }

    /**
     * One emoji entry; icon holds the thumbnail and bigIcon the full image, each with its server
     * URL and the local file parseEntities derives for it.
     */
    public static class EmojiconEntity {
        public DownloadRequest icon = new DownloadRequest();
        public DownloadRequest bigIcon = new DownloadRequest();
        public int id = -1;
        public int packageId = -1;
        public String fileName = "";
        public int orderSQ = -1;
    }

    public static final String TAG = "EmojiconManager";
    /**
     * Created lazily by getInstance, with a second null check inside the class lock so that only
     * the first caller constructs it.
     */
    private static EmojiconManager instance = null;
    /**
     * Runs every fetch and download, so the callbacks of those calls arrive on pool threads, not
     * on the caller's thread.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Filled by a refresh on an executor thread while the UI reads it, so a copy-on-write list:
     * readers iterate a snapshot.
     */
    private List<EmojiconEntity> entities = new CopyOnWriteArrayList<>();
    /**
     * Refilled in place by parsePackages and replaced by a new list each time sortPackages runs.
     */
    private List<EmojiconPackage> packages = new ArrayList<EmojiconPackage>();
    /**
     * Snapshots read from ChatClient storage when a refresh starts: the fallback when a request
     * fails, and the baseline syncEmojicons compares against to decide whether anything changed.
     */
    private String cachedIconsJson;
    /**
     * Last JSON that parsed without error; this pair is written back to ChatClient storage when a
     * refresh ends.
     */
    private String entitiesJson;
    private String cachedPackagesJson;
    private String packagesJson;

    /**
     * Holds the two image requests of each entry, drained one request at a time by downloadNext.
     */
    private Queue<DownloadRequest> downloadQueue = new LinkedList<>(); // for download icons
    /**
     * A synchronized list still needs its lock held while iterating, which notifyListeners does.
     */
    private final List<EmojiconChangeListener> listeners = Collections.synchronizedList(new ArrayList<EmojiconChangeListener>());

    /**
     * Set by reflesh and cleared when a refresh stores its results or finds no entries JSON at
     * all; while it is set, further reflesh calls return at once.
     */
    private volatile boolean refreshing = false;

    public static EmojiconManager getInstance() {
        if (null == instance) {
            synchronized (EmojiconManager.class) {
                if (null == instance) {
                    instance = new EmojiconManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the package's entries ordered by orderSQ from 1 up to fileNum, each wrapped as a
     * big-expression Emojicon. Entries outside that range are left out, and entries sharing an
     * orderSQ all appear. For fileNum 3 and entries with orderSQ 2, 1 and 5, the result holds the
     * entry at 1, then the one at 2. The whole entry list is scanned once per index, so the cost
     * grows with fileNum times the number of entries.
     */
    public List<Emojicon> getEmojiconList(EmojiconPackage pkg) {
        List<Emojicon> list = new ArrayList<>();
        for (int index = 1; index <= pkg.fileNum; index++) {
            synchronized (entities) {
                for (EmojiconEntity entity : entities) {
                    if (entity.packageId == pkg.id && entity.orderSQ == index) {
                        Emojicon emojicon = new Emojicon();
                        emojicon.setType(Emojicon.Type.BIG_EXPRESSION);
                        // Only non-empty paths and URLs are copied, so for an entry still holding
                        // the empty defaults those setters are not called.
                        if (!TextUtils.isEmpty(entity.bigIcon.localPath)) {
                            emojicon.setBigIconPath(entity.bigIcon.localPath);
                        }
                        if (!TextUtils.isEmpty(entity.icon.localPath)) {
                            emojicon.setIconPath(entity.icon.localPath);
                        }
                        if (!TextUtils.isEmpty(entity.bigIcon.remoteUrl)) {
                            emojicon.setBigIconRemotePath(entity.bigIcon.remoteUrl);
                        }
                        if (!TextUtils.isEmpty(entity.icon.remoteUrl)) {
                            emojicon.setIconRemotePath(entity.icon.remoteUrl);
                        }

                        list.add(emojicon);
                    }
                }
            }
        }

        return list;
    }

    /**
     * Sorts on every call; the returned list is the field itself, not a copy.
     */
    public List<EmojiconPackage> getEmojiPackagesList() {
        sortPackages();
        return  packages;
    }

    /**
     * Starts a refresh unless one is running. The cached JSON is read under the lock before
     * refreshing is set, so a call that loses the race returns without overwriting the baseline
     * the running refresh compares against. The network work runs on executor threads, and this
     * method returns at once.
     */
    public void reflesh() {
        synchronized (this) {
            if(refreshing) {
                return;
            }
            String tenantId = ChatClient.getInstance().tenantId();
            cachedIconsJson = ChatClient.getInstance().getEmojiconInfoIconsJson(tenantId);
            cachedPackagesJson = ChatClient.getInstance().getEmojiconInfoPackagesJson(tenantId);
            refreshing = true;
        }
        // Called outside the lock; loadPackages only submits work to the executor.
        loadPackages();
    }

    /**
     * Empties both lists and notifies on the caller's thread; the stored JSON and the refreshing
     * flag are left as they are, so a running refresh can refill the lists afterwards.
     */
    public void clear() {
        entities.clear();
        packages.clear();
        notifyListeners();
    }

    //  加载分组信息
    private void loadPackages() {
        // Both outcomes go on to the entries. When the cached fallback is used, packagesJson ends
        // up equal to cachedPackagesJson, so syncEmojicons sees no package change and does not
        // notify for one.
        fetchPackages(new ResultCallback<String>() {

            @Override
            public void onSuccess(String responseInfo) {
                parsePackages(responseInfo);
                loadEntities();
            }

            @Override
            public void onError(int error, String msg) {
                parsePackages(cachedPackagesJson);
                loadEntities();
            }
        });
    }

    /**
     * Clears the list before parsing. On a JSON error the list keeps the items read so far and
     * packagesJson is left unchanged; with no JSON at all (nothing fetched or cached) it stays
     * empty. Synchronized with sortPackages, which the UI reaches while a refresh parses.
     */
    private synchronized void parsePackages(String jsonString) {
        packages.clear();
        if (jsonString == null) {
            return;
        }
        try {
            JSONObject object = new JSONObject(jsonString);
            // getJSONArray throws JSONException when the key is missing or not an array, and a
            // missing field in any item stops the loop the same way; both land in the catch.
            JSONArray array = object.getJSONArray("entities");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    EmojiconPackage item = new EmojiconPackage();
                    JSONObject node = array.getJSONObject(i);
                    item.id = node.getInt("id");
                    item.packageName = node.getString("packageName");
                    item.fileNum = node.getInt("fileNum");
                    item.orderSQ = node.getInt("orderSQ");
                    item.creatorId = node.getString("creatorId");
                    packages.add(item);
                }

                // syncEmojicons compares this with cachedPackagesJson to decide whether the
                // package list changed.
                packagesJson = jsonString;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 加载图标信息
    private void loadEntities() {
        // Requests the entries JSON and asks once more when the first request fails or its body
        // does not parse; only the second attempt's failure falls back to cachedIconsJson. A parse
        // failure on the second attempt is not retried.
        fetchFiles(new ResultCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                if (!parseEntities(responseInfo)) {
                    // 重新请求一次，失败时从缓存加载
                    fetchFiles(new ResultCallback<String>() {
                        @Override
                        public void onSuccess(String responseInfo) {
                            parseEntities(responseInfo);
                        }

                        @Override
                        public void onError(int error, String msg) {
                            parseEntities(cachedIconsJson);
                        }
                    });
                }
            }

            @Override
            public void onError(int error, String msg) {

                // Readers see an empty entry list until the retry's parse refills it.
                entities.clear();

                // 重新请求一次，失败时从缓存加载
                fetchFiles(new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String responseInfo) {
                        parseEntities(responseInfo);
                    }

                    @Override
                    public void onError(int error, String msg) {
                        parseEntities(cachedIconsJson);
                    }
                });
            }
        });
    }

    /**
     * Clears the list first. Returns false only on a JSON error, and then syncEmojicons is not
     * reached, so refreshing stays set. With no JSON at all (nothing fetched or cached) the
     * refresh ends here and refreshing is cleared.
     */
    private boolean parseEntities(String jsonString) {
        entities.clear();
        if (jsonString == null) {
            synchronized (this) {
                refreshing = false;
            }
            return false;
        }
        boolean success = true;
        try {
            JSONObject object = new JSONObject(jsonString);
            JSONArray array = object.getJSONArray("entities");
            if (array != null) {
                for (int i = 0; i < array.length();i++) {
                    EmojiconEntity emojicon = new EmojiconEntity();
                    JSONObject node = array.getJSONObject(i);
                    emojicon.id = node.getInt("id");
                    emojicon.packageId = node.getInt("packageId");
                    emojicon.fileName = node.getString("fileName");
                    emojicon.orderSQ = node.getInt("orderSQ");
                    // A server-relative URL that begins with /v1/Tenant/ gets the REST server
                    // prepended; other URLs are kept as given. The thumbnail URL below is handled
                    // the same way.
                    emojicon.bigIcon.remoteUrl = node.getString("originUrl");
                    if (emojicon.bigIcon.remoteUrl.startsWith("/v1/Tenant/")) {
                        emojicon.bigIcon.remoteUrl = ChatClient.getInstance().kefuRestServer() + emojicon.bigIcon.remoteUrl;
                    }
                    // The full image is stored in the image directory as origin_<packageId>_<base
                    // name of fileName>: packageId 3 and fileName "a/smile.gif" give
                    // origin_3_smile.gif.
                    emojicon.bigIcon.localPath = new File(PathUtil.getInstance().getImagePath(), "origin_"+emojicon.packageId+"_"+new File(emojicon.fileName).getName()).getPath();

                    emojicon.icon.remoteUrl = node.getString("thumbnailUrl");
                    if (emojicon.icon.remoteUrl.startsWith("/v1/Tenant/")) {
                        emojicon.icon.remoteUrl = ChatClient.getInstance().kefuRestServer() + emojicon.icon.remoteUrl;
                    }
                    // The thumbnail name comes from packageId and id, always with a .jpg suffix:
                    // packageId 3 and id 17 give thumbnail__3_17.jpg.
                    emojicon.icon.localPath = new File(PathUtil.getInstance().getImagePath(), "thumbnail__"+emojicon.packageId+"_"+emojicon.id+".jpg").getPath();

                    entities.add(emojicon);
                }

                // Set before syncEmojicons compares it with cachedIconsJson; when the cached JSON
                // was the fallback the two strings are equal, so no download starts.
                this.entitiesJson = jsonString;

                syncEmojicons();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            success = false;
        }

        return success;
    }

    /**
     * Rebuilds the list in ascending orderSQ starting at 1, a value below 1 counting as 1;
     * packages sharing a value keep their order. The field is replaced by a new list, so earlier
     * returned lists are not reordered. The new list is copy-on-write, as a later parsePackages
     * refills the list the UI was given.
     */
    private synchronized void sortPackages() {
        List<EmojiconPackage> list = new CopyOnWriteArrayList<EmojiconPackage>();

        int index = 1;
        // Each pass places the packages whose orderSQ equals index, so the loop runs up to the
        // largest orderSQ. For orderSQ 2, 0, 2 the package with 0 comes first, then both packages
        // with 2 in list order.
        while (list.size() < packages.size()) {
            for (EmojiconPackage pkg : packages) {
                if (pkg.orderSQ == index || (index == 1 && pkg.orderSQ < 1)) {
                    list.add(pkg);
                }
            }
            index++;
        }
        packages = list;
    }

    /**
     * Looks up an entry by its full-image URL. A /v1/Tenant/ path is made absolute the way
     * parseEntities does it, then the first entry whose bigIcon URL contains the path as a
     * substring is returned. With no match it returns a new entry that carries only that URL, with
     * default ids and an empty icon; it returns null only for a null or empty path.
     */
    public EmojiconEntity getEmojicon(String path) { // remoteUrl
        if (!TextUtils.isEmpty(path)) {
            if (path.startsWith("/v1/Tenant/")) {
                path = ChatClient.getInstance().kefuRestServer() + path;
            }

            for (EmojiconEntity entity : entities) {
                if (entity.bigIcon.remoteUrl.contains(path)) {
                    return  entity;
                }
            }

            EmojiconEntity emojiconEntity = new EmojiconEntity();
            emojiconEntity.bigIcon.remoteUrl = path;
            return  emojiconEntity;
        }
        return null;
    }

    /**
     * Fetches the entries JSON with a GET to <rest
     * server>/v1/webimplugin/emoj/tenants/<tenantId>/files. The callback runs on the executor
     * thread: onSuccess with the body only on status 200, otherwise onError with code 1. That
     * includes any other status, no login, an empty tenant id, or an exception from the request.
     */
    private void fetchFiles(final ResultCallback<String> callback) {
        executor.submit(new Runnable() {

            @Override
            public void run() {
                if (!ChatClient.getInstance().isLoggedInBefore()) {
                    if (callback != null) {
                        callback.onError(1, "no login");
                    }
                    return;
                }

                final String tenantId = ChatClient.getInstance().tenantId();
                if (TextUtils.isEmpty(tenantId)) {
                    if (callback != null) {
                        callback.onError(1, "tenantId is null");
                    }
                    return;
                }

                try {
                    StringBuilder urlStrBuilder = new StringBuilder();
                    String host = ChatClient.getInstance().kefuRestServer();
                    urlStrBuilder.append(host).append("/v1/webimplugin/emoj/tenants/");
                    urlStrBuilder.append(tenantId).append("/files");
                    String remoteUrl = urlStrBuilder.toString();

                    HttpClient httpClient = new HttpClient(EMClient.getInstance().getContext());
                    HttpRequestBuilder requestBuilder = httpClient.get(remoteUrl);
                    // Each request is authorized with the current ChatClient access token.
                    requestBuilder.header("Authorization", "Easemob IM "+ChatClient.getInstance().accessToken());
                    requestBuilder.header("Content-Type", "application/json");

                    HttpResponse httpResponse = requestBuilder.execute();
                    assert  (httpResponse != null);
                    int statusCode = httpResponse.getStatusCode();
                    if (statusCode == 200) {
                        StringBuffer sb = new StringBuffer();
                        httpResponse.read(sb);
                        if (callback != null) {
                            callback.onSuccess(sb.toString());
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(1, "statusCode:" + statusCode);
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();

                    if (callback != null) {
                        callback.onError(1, e1.getMessage());
                    }
                }
            }
        });
    }


    /**
     * Same flow as fetchFiles, for the packages JSON at .../tenants/<tenantId>/packages.
     */
    private void fetchPackages(final ResultCallback<String> callback) {
        executor.submit(new Runnable() {

            @Override
            public void run() {
                if (!ChatClient.getInstance().isLoggedInBefore()) {
                    if (callback != null) {
                        callback.onError(1, "no login");
                    }
                    return;
                }

                final String tenantId = ChatClient.getInstance().tenantId();
                if (TextUtils.isEmpty(tenantId)) {
                    if (callback != null) {
                        callback.onError(1, "tenantId is null");
                    }
                    return;
                }

                try {
                    StringBuilder urlStrBuilder = new StringBuilder();
                    String host = ChatClient.getInstance().kefuRestServer();
                    urlStrBuilder.append(host).append("/v1/webimplugin/emoj/tenants/");
                    urlStrBuilder.append(tenantId).append("/packages");
                    String remoteUrl = urlStrBuilder.toString();

                    HttpClient httpClient = new HttpClient(EMClient.getInstance().getContext());
                    HttpRequestBuilder requestBuilder = httpClient.get(remoteUrl);
                    requestBuilder.header("Authorization", "Easemob IM "+ChatClient.getInstance().accessToken());
                    requestBuilder.header("Content-Type", "application/json");

                    HttpResponse httpResponse = requestBuilder.execute();
                    assert  (httpResponse != null);
                    int statusCode = httpResponse.getStatusCode();
                    if (statusCode == 200) {
                        StringBuffer sb = new StringBuffer();
                        httpResponse.read(sb);
                        if (callback != null) {
                            callback.onSuccess(sb.toString());
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(1, "statusCode:" + statusCode);
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();

                    if (callback != null) {
                        callback.onError(1, e1.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Same flow again, for the files of one package at
     * .../tenants/<tenantId>/packages/<packageId>/files.
     */
    private void fetchPackageFiles(final int packageId, final ResultCallback<String> callback) {
        executor.submit(new Runnable() {

            @Override
            public void run() {
                if (!ChatClient.getInstance().isLoggedInBefore()) {
                    if (callback != null) {
                        callback.onError(1, "no login");
                    }
                    return;
                }

                final String tenantId = ChatClient.getInstance().tenantId();
                if (TextUtils.isEmpty(tenantId)) {
                    if (callback != null) {
                        callback.onError(1, "tenantId is null");
                    }
                    return;
                }

                try {
                    StringBuilder urlStrBuilder = new StringBuilder();
                    String host = ChatClient.getInstance().kefuRestServer();
                    urlStrBuilder.append(host).append("/v1/webimplugin/emoj/tenants/");
                    urlStrBuilder.append(tenantId).append("/packages/").append(packageId).append("/files");
                    String remoteUrl = urlStrBuilder.toString();

                    HttpClient httpClient = new HttpClient(EMClient.getInstance().getContext());
                    HttpRequestBuilder requestBuilder = httpClient.get(remoteUrl);
                    requestBuilder.header("Authorization", "Easemob IM "+ChatClient.getInstance().accessToken());
                    requestBuilder.header("Content-Type", "application/json");

                    HttpResponse httpResponse = requestBuilder.execute();
                    assert  (httpResponse != null);
                    int statusCode = httpResponse.getStatusCode();
                    if (statusCode == 200) {
                        StringBuffer sb = new StringBuffer();
                        httpResponse.read(sb);
                        if (callback != null) {
                            callback.onSuccess(sb.toString());
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(1, "statusCode:" + statusCode);
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();

                    if (callback != null) {
                        callback.onError(1, e1.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Decides how a refresh ends. If the entries JSON equals the cached copy, nothing is
     * downloaded: listeners are told only when the packages JSON changed, and both JSON strings
     * are stored at once. Otherwise both images of every entry are queued, and storing waits until
     * the queue drains.
     */
    private void syncEmojicons() {
        if (entitiesJson == null || entitiesJson.equals(cachedIconsJson)) {  // 图标信息没变化
            //  图标分组变化通知
            if(packagesJson != null && !packagesJson.equals(cachedPackagesJson)) {
                notifyListeners();
            }

            // save emojicon info
            synchronized (this) {
                String tenantId = ChatClient.getInstance().tenantId();
                // The stored info is deleted and re-added under the lock, as in downloadNext, and
                // refreshing is cleared only after that.
                ChatClient.getInstance().deleteEmojiconInfo(tenantId);
                ChatClient.getInstance().addEmojiconInfo(tenantId, entitiesJson, packagesJson);
                refreshing = false;
            }
        } else {
            // Any requests still queued are dropped before the new ones are added.
            downloadQueue.clear();

            // With no entries the queue stays empty and listeners are not told; downloadNext then
            // stores the JSON at once.
            if (entities.size() != 0) {
                // request for display existing icons first, download for new icons later
                for (EmojiconEntity entity : entities) {
                    downloadQueue.add(entity.bigIcon);
                    downloadQueue.add(entity.icon);
                }

                notifyListeners();
            }

            downloadNext();
        }
    }

    /**
     * Takes one request and calls itself again from the download callback, so downloads run one
     * after another. Each request gets one retry; a second failure is logged and skipped, so a bad
     * URL does not stop the queue. An empty queue ends the refresh by storing both JSON strings
     * and clearing refreshing. When the file already exists, downloadFiles answers before
     * returning, so the next request starts on the same thread.
     */
    private void downloadNext() {
        if (downloadQueue.size() == 0) {
            synchronized (this) {
                String tenantId = ChatClient.getInstance().tenantId();
                ChatClient.getInstance().deleteEmojiconInfo(tenantId);
                ChatClient.getInstance().addEmojiconInfo(tenantId, entitiesJson, packagesJson);
                refreshing = false;
            }
        } else {
            final DownloadRequest request = downloadQueue.poll();
            downloadFiles(request, new ResultCallback<String>() {
                @Override
                public void onSuccess(String path) {
                    downloadNext();
                }

                @Override
                public void onError(int error, String msg) { // one more chance
                    downloadFiles(request, new ResultCallback<String>() {
                        @Override
                        public void onSuccess(String path) {
                            downloadNext();
                        }

                        @Override
                        public void onError(int error, String msg) {
                            Log.e(TAG, "onError: downloadIcons Failed requestUrl = "+request.remoteUrl+" errpr = "+error+" errorMsg = "+msg);
                            downloadNext(); // ignore
                        }
                    });
                }
            });
        }
    }


    /**
     * An existing file at localPath counts as success with no request. Otherwise the body goes to
     * a "tmp_" sibling (origin_3_smile.gif downloads as tmp_origin_3_smile.gif) and is renamed
     * only after a 2xx status, so an interrupted download never leaves a partial file at
     * localPath. Every failure reports code 403, whatever the HTTP status was. If either URL or
     * path is empty it reports a failure at once.
     */
    public void downloadFiles(final DownloadRequest request, final ResultCallback<String> callback) {
        if (TextUtils.isEmpty(request.remoteUrl) || TextUtils.isEmpty(request.localPath)) {
            if (callback != null) {
                callback.onError(403, "file download failed");
            }
            return;
        }

        final File localFile = new File(request.localPath);
        if (localFile.exists()) {
            if (callback != null) {
                callback.onSuccess("");
            }
            return;
        }

        final File tempLocalFile = new File(localFile.getParent(), "tmp_" + localFile.getName());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpClient httpClient = new HttpClient(EMClient.getInstance().getContext());
                HttpRequestBuilder requestBuilder = httpClient.get(request.remoteUrl);
                try {
                    requestBuilder.to(tempLocalFile);

                    HttpResponse httpResponse = requestBuilder.execute();
                    if (httpResponse == null) {
                        if (callback != null) {
                            callback.onError(403, "rfile download failed");
                        }
                        return;
                    }

                    int status = httpResponse.getStatusCode();
                    // Any 2xx status counts as success: 200 / 100 and 204 / 100 both give 2, while
                    // 304 gives 3 and is a failure.
                    if (status / 100 == 2) {
                        tempLocalFile.renameTo(localFile);
                        if (callback != null) {
                            callback.onSuccess("");
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(403, "file download failed");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    if (callback != null) {
                        callback.onError(403, "file download failed");
                    }
                }
            }
        });
    }

    /**
     * Calls each non-null listener on the current thread while holding the list's lock. A listener
     * that blocks also holds up addDelegate and removeDelegate on other threads, since they take
     * the same lock.
     */
    private void notifyListeners() {

        synchronized (listeners) {
            for (EmojiconChangeListener item : listeners) {
                if (item != null) {
                    item.onEmojiconChanged();
                }
            }
        }
    }

    /**
     * Adds a listener only once; adding the same listener again has no effect.
     */
    public void addDelegate(EmojiconChangeListener delegate) {
        if (!listeners.contains(delegate)) {
            listeners.add(delegate);
        }
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public void removeDelegate(EmojiconChangeListener delegate) {
        if (listeners.contains(delegate)) {
            listeners.remove(delegate);
        }
    }

}
