// Stand-in for a fitness time bucket (com.google.android.gms.fitness.data.Bucket), which no
// registry these machines reach serves.
package com.google.android.gms.fitness.data;

import java.util.Collections;
import java.util.List;

/**
 * The aggregated data of one time interval.
 */
public final class Bucket {

    private final List<DataSet> dataSets;

    public Bucket(List<DataSet> dataSets) {
        this.dataSets = Collections.unmodifiableList(dataSets);
    }

    public List<DataSet> getDataSets() {
        return dataSets;
    }
}
