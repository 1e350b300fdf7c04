/*
 * Checked wrapper that AdService.parse throws, with the JSON error as its cause.
 */
package app.data.parser;

public class ParseException extends Exception {

    public ParseException(Throwable cause) {
        super(cause);
    }
}
