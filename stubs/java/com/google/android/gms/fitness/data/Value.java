// Stand-in for a fitness field value (com.google.android.gms.fitness.data.Value), which no
// registry these machines reach serves.
package com.google.android.gms.fitness.data;

/**
 * An integer field value.
 */
public final class Value {

    private final int value;

    Value(int value) {
        this.value = value;
    }

    public int asInt() {
        return value;
    }
}
