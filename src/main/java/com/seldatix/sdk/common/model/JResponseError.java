package com.seldatix.sdk.common.model;

import java.util.Map;

/**
 * Error reported to the listeners. getMessage() is the text shown to the user; code and type are
 * kept as the server or the caller gave them.
 */
public class JResponseError extends Exception {
    private static final String DEFAULT_MESSAGE = "Something went wrong, please try again";

    private String code;
    private String type;

    public JResponseError(String message) {
        super(message);
    }

    public JResponseError(String message, String code, String type) {
        super(message);
        this.code = code;
        this.type = type;
    }

    /**
     * Built from a reply's "error" object ("message", "code", "type"). A null map, or one without
     * a message, gives the default message.
     */
    public JResponseError(Map<String, Object> error) {
        super(error != null && error.get("message") != null ? String.valueOf(error.get("message")) : DEFAULT_MESSAGE);
        if (error != null) {
            code = error.get("code") != null ? String.valueOf(error.get("code")) : null;
            type = error.get("type") != null ? String.valueOf(error.get("type")) : null;
        }
    }
}
