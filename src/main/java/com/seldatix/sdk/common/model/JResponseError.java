package com.seldatix.sdk.common.model;

import java.util.Map;

/**
 * Error reported to the listeners. getMessage() is the text shown to the user.
 */
public class JResponseError extends Exception {
    private static final String DEFAULT_MESSAGE = "Something went wrong, please try again";

    public JResponseError(String message) {
        super(message);
    }

    /**
     * code and type are not kept: nothing reads them.
     */
    public JResponseError(String message, String code, String type) {
        super(message);
    }

    /**
     * Built from a reply's "error" object, whose "message" is the text. A null map, or one without
     * a message, gives the default message.
     */
    public JResponseError(Map<String, Object> error) {
        super(error != null && error.get("message") != null ? String.valueOf(error.get("message")) : DEFAULT_MESSAGE);
    }
}
