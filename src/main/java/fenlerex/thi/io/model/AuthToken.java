/*
 * Wraps the value of the JSON "token" key; the no-argument constructor starts it as an empty
 * string.
 */
package fenlerex.thi.io.model;

import com.google.gson.annotations.SerializedName;

public class AuthToken {
	@SerializedName("token")
	private final String authString;

	public AuthToken() {
		this("");
	}

	public AuthToken(final String authString) {
		this.authString = authString;
	}

	public String getAuthString() {
		return authString;
	}
}
