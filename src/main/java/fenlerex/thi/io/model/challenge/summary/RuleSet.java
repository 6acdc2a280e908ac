/*
 * Key-sorted string map hashed as the running product of each entry's key hash plus value hash;
 * once that product reaches zero, it stays zero.
 */
package fenlerex.thi.io.model.challenge.summary;

import java.util.Map;
import java.util.TreeMap;

public class RuleSet extends TreeMap<String, String> {

    @Override
    public int hashCode() {
        int h = 1;
        for (final Map.Entry<String, String> e : entrySet()) {
            int entryHash = e.getKey().hashCode() + e.getValue().hashCode();
            if (h != 0)
                h *= entryHash;
        }
        return h;
    }
}
