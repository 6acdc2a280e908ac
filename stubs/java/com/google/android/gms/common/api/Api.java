// Stand-in for the service API descriptor (com.google.android.gms.common.api.Api), which no
// registry these machines reach serves.
package com.google.android.gms.common.api;

/**
 * Names an API a client can add.
 */
public final class Api {
}
