/*
 * Parameterless GET to the HTTP_TOKEN host; ENV.refreshToken sends it and stores the token from
 * the reply.
 */
package tk.lanmerio.picturefight.model.request;

import org.xutils.http.RequestParams;
import org.xutils.http.annotation.HttpRequest;

import tk.lanmerio.picturefight.support.ENV;

@HttpRequest(host= ENV.HTTP_TOKEN, path= "")
public class TokenParams extends RequestParams {


    public TokenParams(){

    }
}
