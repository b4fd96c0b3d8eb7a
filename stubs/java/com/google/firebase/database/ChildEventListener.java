/*
 * Stand-in for com.google.firebase.database.ChildEventListener (Firebase Realtime Database,
 * not served here). Same callbacks; onChildMoved and onCancelled are never called by this
 * in-memory stand-in (it has no custom ordering and no server).
 */
package com.google.firebase.database;

public interface ChildEventListener {
    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    void onCancelled(DatabaseError error);
}
