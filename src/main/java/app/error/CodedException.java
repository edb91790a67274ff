/*
 * Checked exception that carries an integer code alongside the wrapped cause, readable through
 * getCode.
 */
package app.error;

public class CodedException extends Exception {

    private final int code;

    public CodedException(int code, Throwable throwable) {
        super (throwable);
        this.code = code;
    }

    public int getCode () {
        return code;
    }
}
