/*
 * Stand-in for Google Play services' ConnectionResult, which no served package holds. The stand-in
 * LocationClient always connects, so nothing creates one; it is here as the failure callback's type.
 */
package com.google.android.gms.common;

/**
 * Empty, unlike Play services' class, which carries an error code.
 */
public class ConnectionResult {
}
