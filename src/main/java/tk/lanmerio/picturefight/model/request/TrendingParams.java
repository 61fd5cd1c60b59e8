/*
 * Describes a trending request against HTTP_BASE/HTTP_TRENDING, with pageSize set to
 * PAGE_TRENDING_MAX (100) and the token stored when the object was built.
 */
package tk.lanmerio.picturefight.model.request;

import org.xutils.http.RequestParams;
import org.xutils.http.annotation.HttpRequest;

import tk.lanmerio.picturefight.support.ENV;
import tk.lanmerio.picturefight.support.xPreference;

@HttpRequest(host= ENV.HTTP_BASE, path= ENV.HTTP_TRENDING)
public class TrendingParams extends RequestParams {

    String accessToken;
    int pageSize;

    public TrendingParams(){
        pageSize = ENV.PAGE_TRENDING_MAX;
        accessToken = xPreference.getString(ENV.PREF_TOKEN);
    }
}
