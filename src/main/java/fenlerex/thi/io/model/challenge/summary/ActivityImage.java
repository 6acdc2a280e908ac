/*
 * Declares an enum with no constants, so values() returns an empty array.
 */
package fenlerex.thi.io.model.challenge.summary;

public enum ActivityImage {
    ;
}
