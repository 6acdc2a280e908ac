/*
 * A checked exception whose message puts "Pin Invalid: " before the rejected pin.
 */
package fenlerex.thi.io.common.exception;

public class PinInvalidException extends Exception {
    public PinInvalidException(String pin) {
        super("Pin Invalid: " + pin);
    }
}
