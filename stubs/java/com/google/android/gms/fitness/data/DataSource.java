// Stand-in for a fitness data source (com.google.android.gms.fitness.data.DataSource), which no
// registry these machines reach serves.
package com.google.android.gms.fitness.data;

/**
 * A stream of one data type; the stand-in service keeps one stream per type, so the stream's
 * name and package only describe it.
 */
public final class DataSource {

    /** A stream computed from other streams. */
    public static final int TYPE_DERIVED = 1;

    private final DataType dataType;

    private DataSource(DataType dataType) {
        this.dataType = dataType;
    }

    public DataType getDataType() {
        return dataType;
    }

    public static final class Builder {

        private DataType dataType;

        public Builder setDataType(DataType dataType) {
            this.dataType = dataType;
            return this;
        }

        public Builder setType(int type) {
            // The type is dropped here; the real builder keeps it for the source's getType.
            return this;
        }

        public Builder setStreamName(String streamName) {
            return this;
        }

        public Builder setAppPackageName(String packageName) {
            return this;
        }

        public DataSource build() {
            if (dataType == null) {
                throw new IllegalStateException("Must set data type");
            }
            return new DataSource(dataType);
        }
    }
}
