/*
 * Holds the app's shared constants and helpers: API hosts, paths, result codes, page sizes, the
 * token preference key, local download paths, token refresh, Custom Tab links and the xUtils
 * database config. The path helpers build on one another, createLocalPath calling getNameFrom then
 * getFilePath. xDownload uses them, so a given URL always maps to the same file under
 * DOWNLOAD_FOLDER.
 */
package tk.lanmerio.picturefight.support;

import android.content.Context;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.io.File;

import org.xutils.DbManager;
import org.xutils.x;

import tk.lanmerio.picturefight.R;
import tk.lanmerio.picturefight.http.SimpleCallback;
import tk.lanmerio.picturefight.model.request.TokenParams;
import tk.lanmerio.picturefight.model.response.TokenResult;

public class ENV {
    public static final int PERMISSION_STORAGE = 1000;
    public static final int HTTP_RESULT_SUCCESS = 0;
    public static final int HTTP_INVALID_TOKEN = 10002;
    public static final int PAGE_DEFAULT_SIZE = 20;
    public static final int PAGE_TRENDING_MAX = 100;
    public static final String PREF_TOKEN = "api_current_token";
    public static final String HTTP_BASE = "https://api.piggif.com/v1";
    public static final String HTTP_TOKEN = "https://pf.example:8000";
    public static final String API_ID = "";
    public static final String API_SECRET = "";
    public static final String API_TOKEN = "YOUR_API_TOKEN";
    public static final String HTTP_TRENDING = "gifs/trending";
    public static final String HTTP_SEARCH = "gifs/search";
    public static final String HTTP_STATIC = "face";

    public static final String SEARCH_DEFAULT = "HOT";
    public static final String DATA = "data";

    /**
     * Evaluated when ENV is first loaded, so the xUtils application must be registered before any
     * ENV member is touched. It resolves to the app-specific external files directory.
     */
    public static final String DOWNLOAD_FOLDER = x.app().getExternalFilesDir(null).getAbsolutePath();

    public static String getNameFrom(String uri){
        String[] fileName = uri.split(File.separator);
        return fileName[fileName.length - 1];
    }

    public static String getFilePath(String name){
        // A null or empty name yields the folder path followed by a bare separator.
        String fileName = TextUtils.isEmpty(name) ? "" : name;
        return DOWNLOAD_FOLDER + File.separator + fileName;
    }

    public static String createLocalPath(String uri){
        String fileName = getNameFrom(uri);
        return getFilePath(fileName);
    }

    /**
     * Runs asynchronously. Only a non-null result stores its token under PREF_TOKEN and then
     * notifies the listener, so request params built after that pick up the new token.
     */
    public static void refreshToken(final TokenPrepareListener listener){
        TokenParams params = new TokenParams();
        x.http().get(params, new SimpleCallback<TokenResult>() {
            @Override
            public void onSuccess(TokenResult result) {
                if(result != null){
                    xPreference.setString(null, PREF_TOKEN, result.getToken());
                    if(listener != null){
                        listener.onSuccess();
                    }
                }
            }
        });
    }

    public static void startChromeTab(Context context, String url){
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        // The toolbar colour comes from the application context, while the tab is launched from
        // the given context.
        builder.setToolbarColor(ContextCompat.getColor(x.app(), R.color.colorPrimary));
        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.launchUrl(context, Uri.parse(url));
    }

    /**
     * Builds a fresh config on each call; write-ahead logging is switched on every time the
     * database is opened.
     */
    public static DbManager.DaoConfig getDBConfig(){
        return new DbManager.DaoConfig()
                .setDbVersion(2)
                .setDbName("com.example.picturefight.db")
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(DbManager db) {
                        db.getDatabase().enableWriteAheadLogging();
                    }
                });
    }

    public interface TokenPrepareListener {
        void onSuccess();
    }
}
