// Stand-in for the platform's runtime exception.
package kd.wtc.wtbs.common.lang;

public class WTCException extends RuntimeException {
    public WTCException(Throwable cause) {
        super(cause);
    }
}
