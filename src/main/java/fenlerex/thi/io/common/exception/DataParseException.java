/*
 * An unchecked exception that carries only a reason message; throwers need not declare it.
 */
package fenlerex.thi.io.common.exception;

public class DataParseException extends java.lang.RuntimeException {

    public DataParseException(String reason){
        super(reason);
    }
}
