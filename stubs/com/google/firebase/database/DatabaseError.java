// Replacement for the Firebase Realtime Database server: a failed read; the in-memory tree reports none.
package com.google.firebase.database;

public class DatabaseError {
    String message;

    public String getMessage() {
        return message;
    }
}
