/*
 * Declares an empty final class with no fields or methods.
 */
package com.sytetra.android.PhotoMag;

public final class EmptyMarker {}
