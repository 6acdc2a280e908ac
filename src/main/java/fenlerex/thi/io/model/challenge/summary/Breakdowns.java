/*
 * List of breakdowns; clearEmpty drops each breakdown that has no remaining activity types or no
 * range, removing through the iterator so the loop stays valid.
 */
package fenlerex.thi.io.model.challenge.summary;

import java.util.ArrayList;
import java.util.Iterator;

public class Breakdowns extends ArrayList<Breakdown> {

    public void clearEmpty() {
        for(final Iterator<Breakdown> iterator = this.iterator(); iterator.hasNext();) {
            final Breakdown breakdown = iterator.next();
            if (breakdown.isEmpty()) {
                iterator.remove();
            } else if (breakdown.getRange()==null) {
                iterator.remove();
            }
        }
    }
}
