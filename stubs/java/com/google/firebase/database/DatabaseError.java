/*
 * Stand-in for com.google.firebase.database.DatabaseError (Firebase Realtime Database, not
 * served here). Only a message; the in-memory stand-in has no server, so it never reports one.
 */
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
