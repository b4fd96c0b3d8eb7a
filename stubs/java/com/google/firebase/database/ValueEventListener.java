/*
 * Stand-in for com.google.firebase.database.ValueEventListener (Firebase Realtime Database,
 * not served here). Same two callbacks; onCancelled is never called by this in-memory stand-in.
 */
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
