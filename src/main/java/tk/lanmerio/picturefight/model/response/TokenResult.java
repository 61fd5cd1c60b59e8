/*
 * Holds the single token that JsonResponseParser reads from a token response body, filled through
 * setToken by the key token.
 */
package tk.lanmerio.picturefight.model.response;

import org.xutils.http.annotation.HttpResponse;

import tk.lanmerio.picturefight.http.JsonResponseParser;

@HttpResponse(parser = JsonResponseParser.class)
public class TokenResult {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
