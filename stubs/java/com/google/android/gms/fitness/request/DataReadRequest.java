// Stand-in for a fitness history read request
// (com.google.android.gms.fitness.request.DataReadRequest), which no registry these machines
// reach serves.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;

import java.util.concurrent.TimeUnit;

/**
 * Reads one source summed into fixed-length buckets over a time range.
 */
public final class DataReadRequest {

    private final DataSource source;
    private final DataType outputType;
    private final long bucketMillis;
    private final long startMillis;
    private final long endMillis;

    private DataReadRequest(Builder builder) {
        this.source = builder.source;
        this.outputType = builder.outputType;
        this.bucketMillis = builder.bucketMillis;
        this.startMillis = builder.startMillis;
        this.endMillis = builder.endMillis;
    }

    public DataSource getAggregateSource() {
        return source;
    }

    public DataType getAggregateOutputType() {
        return outputType;
    }

    public long getBucketDuration(TimeUnit unit) {
        return unit.convert(bucketMillis, TimeUnit.MILLISECONDS);
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    public static final class Builder {

        private DataSource source;
        private DataType outputType;
        private long bucketMillis;
        private long startMillis;
        private long endMillis;

        /**
         * Only one source and output type are kept, so a second call replaces the first; the real
         * builder adds each aggregate call's source to a list and reads them all.
         */
        public Builder aggregate(DataSource source, DataType outputType) {
            this.source = source;
            this.outputType = outputType;
            return this;
        }

        public Builder bucketByTime(int duration, TimeUnit unit) {
            this.bucketMillis = unit.toMillis(duration);
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit unit) {
            this.startMillis = unit.toMillis(start);
            this.endMillis = unit.toMillis(end);
            return this;
        }

        public DataReadRequest build() {
            if (source == null || bucketMillis <= 0 || endMillis < startMillis) {
                throw new IllegalStateException("Need an aggregate, a bucket duration and a time range");
            }
            return new DataReadRequest(this);
        }
    }
}
