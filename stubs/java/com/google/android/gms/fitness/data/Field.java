// Stand-in for a fitness data field (com.google.android.gms.fitness.data.Field), which no
// registry these machines reach serves.
package com.google.android.gms.fitness.data;

/**
 * One named value of a data type.
 */
public final class Field {

    /** Step count. */
    public static final Field FIELD_STEPS = new Field("steps");

    private final String name;

    private Field(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
