/*
 * Four public string constants used as keys, two of them under a shared legal prefix.
 */
package fenlerex.thi.io.constant;

public class SharedPreferenceKey {
    public static final String TERMS = "legal.terms";
    public static final String PRIVACY = "legal.privacy";
    public static final String PUSH_NOTIFICATIONS = "push_notifications";
    public static final String GOOGLE_FIT = "google_fit";
}
