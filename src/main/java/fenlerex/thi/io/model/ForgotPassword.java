/*
 * Password-reset call: Request fills email plus type "reset" as query parameters, and Response
 * counts as successful only when result equals "success" exactly.
 */
package fenlerex.thi.io.model;

public final class ForgotPassword {
	public static class Response {
		public String result;
		public String errors;

		public Response() {
			result = "";
			errors = "";
		}

		public boolean isSuccessful() {
			return "success".equals(result);
		}

		public String getErrors() {
			return errors;
		}
	}

	public static class Request extends QueryMap {
		public Request(final String email) {
			param("email", email);
			param("type", "reset");
		}
	}
}
