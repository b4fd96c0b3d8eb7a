/*
 * Stand-in for com.google.android.libraries.places.api.model.TypeFilter (Places SDK, unusable
 * here). Only the constant the callers use. The stand-in place data has no place types, so the
 * filter is carried in the request but does not narrow the answers.
 */
package com.google.android.libraries.places.api.model;

public enum TypeFilter {
    ESTABLISHMENT
}
