/*
 * Stands in for Play services' Api (play-services-base): names a service added to a GoogleApiClient.
 * The GoogleApiClient stand-in reaches no service, so an Api is only a tag.
 */
package com.google.android.gms.common.api;

public final class Api {
}
