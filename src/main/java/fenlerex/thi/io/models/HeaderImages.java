package fenlerex.thi.io.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Maps an integer size to an image URL. Lookups take the nearest key at or above the requested
 * one.
 */
public class HeaderImages extends HashMap<Integer, String> {

	public static HeaderImages fromMap(HashMap<Integer, String> map) {
		HeaderImages realMap = new HeaderImages();
		realMap.putAll(map);
		return realMap;
	}

	public ArrayList<Integer> getOrderedKeys() {
		ArrayList<Integer> keys = new ArrayList<>(this.keySet());
		Collections.sort(keys);
		return keys;
	}

	/**
	 * With sorted keys 100 and 300, a request for 200 returns the value at 300, and a request for
	 * 500 falls back to the largest key, 300. An empty map throws on the fallback.
	 */
	public String get(Integer requestedKey) {
		ArrayList<Integer> keys = getOrderedKeys();

		for (int key : keys) {
			// go through each key from smallest to largest
			// and return the first one that matches
			if (key >= requestedKey) {
				return super.get(key);
			}
		}
		return super.get(keys.get(keys.size() - 1));
	}

}
