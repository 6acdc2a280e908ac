// Stand-in for a fitness data set (com.google.android.gms.fitness.data.DataSet), which no
// registry these machines reach serves.
package com.google.android.gms.fitness.data;

import java.util.Collections;
import java.util.List;

/**
 * The data points of one type in a bucket.
 */
public final class DataSet {

    private final List<DataPoint> dataPoints;

    public DataSet(List<DataPoint> dataPoints) {
        this.dataPoints = Collections.unmodifiableList(dataPoints);
    }

    public List<DataPoint> getDataPoints() {
        return dataPoints;
    }
}
