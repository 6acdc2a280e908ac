// Stand-in for an OAuth scope (com.google.android.gms.common.api.Scope), which no registry these
// machines reach serves.
package com.google.android.gms.common.api;

/**
 * One access scope the user consents to.
 */
public final class Scope {

    private final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        return uri;
    }
}
