// Stand-in for a fitness data point (com.google.android.gms.fitness.data.DataPoint), which no
// registry these machines reach serves.
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

/**
 * Values of a data type at one time.
 */
public final class DataPoint {

    private final DataType dataType;
    private final long timestampMillis;
    private final int[] values;

    /**
     * @param values one integer per field of the type, in field order
     */
    public DataPoint(DataType dataType, long timestampMillis, int... values) {
        if (values.length != dataType.getFields().size()) {
            throw new IllegalArgumentException("Need one value per field of " + dataType);
        }
        this.dataType = dataType;
        this.timestampMillis = timestampMillis;
        this.values = values.clone();
    }

    public long getTimestamp(TimeUnit unit) {
        return unit.convert(timestampMillis, TimeUnit.MILLISECONDS);
    }

    public DataType getDataType() {
        return dataType;
    }

    public Value getValue(Field field) {
        int index = dataType.getFields().indexOf(field);
        if (index < 0) {
            throw new IllegalArgumentException(field.getName() + " is not a field of " + dataType);
        }
        return new Value(values[index]);
    }
}
