/*
 * Stand-in for com.google.android.libraries.places.api.model.AutocompleteSessionToken (Places
 * SDK, unusable here). A random id; the stand-in place service does not bill sessions.
 */
package com.google.android.libraries.places.api.model;

import java.util.UUID;

public final class AutocompleteSessionToken {
    private final String id;

    private AutocompleteSessionToken(String id) {
        this.id = id;
    }

    public static AutocompleteSessionToken newInstance() {
        return new AutocompleteSessionToken(UUID.randomUUID().toString());
    }

    @Override
    public String toString() {
        return id;
    }
}
