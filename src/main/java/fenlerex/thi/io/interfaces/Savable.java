/*
 * Contract for initializing values and then saving or restoring them through a Bundle.
 */
package fenlerex.thi.io.interfaces;

import android.os.Bundle;

public interface Savable {
    void initializeValues();
    void save(Bundle b);
    void restore(Bundle b);
}
