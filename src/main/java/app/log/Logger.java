/*
 * Decodes the format string through StringDecoder, formats the arguments into it and logs the
 * result at debug level.
 */
package app.log;

import app.StringDecoder;

import android.util.Log;

public class Logger {

    public static void debug(String message, Object... args) {
        Log.d("app", String.format(StringDecoder.decode(message), args));
    }
}
