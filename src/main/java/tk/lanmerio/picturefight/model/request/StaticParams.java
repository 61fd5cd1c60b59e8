/*
 * Request aimed at the HTTP_TOKEN host with an empty path, carrying the token stored under
 * PREF_TOKEN as read at construction time.
 */
package tk.lanmerio.picturefight.model.request;

import org.xutils.http.RequestParams;
import org.xutils.http.annotation.HttpRequest;

import tk.lanmerio.picturefight.support.ENV;
import tk.lanmerio.picturefight.support.xPreference;

@HttpRequest(host= ENV.HTTP_TOKEN, path= "")
public class StaticParams extends RequestParams {

    String accessToken;

    public StaticParams(){
        accessToken = xPreference.getString(ENV.PREF_TOKEN);
    }
}
