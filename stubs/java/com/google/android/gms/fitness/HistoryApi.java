// Stand-in for the fitness history API (com.google.android.gms.fitness.HistoryApi), which no
// registry these machines reach serves. It holds the device's step data points in memory
// (insertSteps, clear) and answers reads by summing them into the requested buckets.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The device's fitness history. Reached through Fitness.HistoryApi.
 */
public final class HistoryApi {

    private final List<DataPoint> points = new ArrayList<>();

    HistoryApi() {
    }

    /**
     * Records steps taken at a time, as the device's step counter would.
     */
    public synchronized void insertSteps(long timestampMillis, int steps) {
        points.add(new DataPoint(DataType.TYPE_STEP_COUNT_DELTA, timestampMillis, steps));
    }

    /**
     * Forgets every recorded point.
     */
    public synchronized void clear() {
        points.clear();
    }

    /**
     * Buckets start at the request's start time and the last one ends at its end time. Each
     * bucket holds one data set with one point summing the source's points in [start, end),
     * stamped with the bucket's last millisecond, or no point when none fell in it. A client
     * that is not connected reads no buckets.
     */
    public PendingResult<DataReadResult> readData(final GoogleApiClient client, final DataReadRequest request) {
        return new PendingResult<DataReadResult>() {
            @Override
            public DataReadResult await() {
                // This has no main-thread check; the real await throws when called on the main
                // thread.
                if (!client.isConnected()) {
                    return new DataReadResult(Collections.<Bucket>emptyList());
                }
                return read(request);
            }
        };
    }

    private synchronized DataReadResult read(DataReadRequest request) {
        DataType sourceType = request.getAggregateSource().getDataType();
        DataType outputType = request.getAggregateOutputType();
        int fieldCount = outputType.getFields().size();
        long bucketMillis = request.getBucketDuration(TimeUnit.MILLISECONDS);
        long end = request.getEndTime(TimeUnit.MILLISECONDS);

        List<Bucket> buckets = new ArrayList<>();
        for (long start = request.getStartTime(TimeUnit.MILLISECONDS); start < end; start += bucketMillis) {
            long bucketEnd = Math.min(start + bucketMillis, end);
            int[] sums = new int[fieldCount];
            boolean any = false;
            for (DataPoint point : points) {
                long time = point.getTimestamp(TimeUnit.MILLISECONDS);
                if (point.getDataType() == sourceType && time >= start && time < bucketEnd) {
                    for (int i = 0; i < fieldCount; i++) {
                        sums[i] += point.getValue(outputType.getFields().get(i)).asInt();
                    }
                    any = true;
                }
            }
            List<DataPoint> aggregated = new ArrayList<>();
            if (any) {
                aggregated.add(new DataPoint(outputType, bucketEnd - 1, sums));
            }
            buckets.add(new Bucket(Collections.singletonList(new DataSet(aggregated))));
        }
        return new DataReadResult(buckets);
    }
}
