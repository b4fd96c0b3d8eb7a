/*
 * Holds one access-token string, taken directly or from a map's "token" entry; a null map leaves
 * it null.
 */
package com.seldatix.sdk.common.auth;

import java.util.HashMap;

/**
 * Pojo that represents an access token.
 */
public class AccessToken {

    private String token;

    public AccessToken(HashMap<String, String> map) {
        if (map != null) {
            this.token = map.get("token");
        }
    }

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

}
