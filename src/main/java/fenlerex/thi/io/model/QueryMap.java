/*
 * Request parameter map: subclasses add entries through the chainable param overloads, which store
 * ints and booleans as their String.valueOf text, and they name mandatory keys by overriding
 * getRequiredParams.
 */
package fenlerex.thi.io.model;

import java.util.HashMap;

public abstract class QueryMap extends HashMap<String, String> {
	
	protected QueryMap param(final String key, final String val) {
		put(key, val);
		return this;
	}

	protected QueryMap param(final String key, final int val) {
		put(key, String.valueOf(val));
		return this;
	}

	protected QueryMap param(final String key, final boolean val) {
		put(key, String.valueOf(val));
		return this;
	}

	protected String[] getRequiredParams() {
		return new String[]{};
	}

	public boolean isVerified () {
		return getInvalidParam() == null;
	}

	/**
	 * Yields the first required key, in array order, that is absent, null or empty, and null
	 * otherwise.
	 */
	public String getInvalidParam() {
        for (final String param: getRequiredParams()) {
            if (!containsKey(param) || get(param) == null || get(param).equals("")) {
                return param;
            }
        }
        return null;
    }
	
}
