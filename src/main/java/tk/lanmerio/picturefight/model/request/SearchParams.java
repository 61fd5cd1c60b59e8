/*
 * Describes a paged search request against HTTP_BASE/HTTP_SEARCH; xUtils sends the instance fields
 * as request parameters. The stored token is read once at construction, and the page size is
 * PAGE_DEFAULT_SIZE (20).
 */
package tk.lanmerio.picturefight.model.request;

import org.xutils.http.RequestParams;
import org.xutils.http.annotation.HttpRequest;

import tk.lanmerio.picturefight.support.ENV;
import tk.lanmerio.picturefight.support.xPreference;

@HttpRequest(host= ENV.HTTP_BASE, path= ENV.HTTP_SEARCH)
public class SearchParams extends RequestParams {

    String accessToken;
    String query;
    int pageNo;
    int pageSize;

    public SearchParams(String mKey, int mPage){
        pageSize = ENV.PAGE_DEFAULT_SIZE;
        accessToken = xPreference.getString(ENV.PREF_TOKEN);
        query = mKey;
        pageNo = mPage;
    }
}
