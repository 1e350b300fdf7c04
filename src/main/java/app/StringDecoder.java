/*
 * Resolves a key through the system properties; Logger passes every message through it before
 * formatting.
 */
package app;

/**
 * Stand-in for the library's string decoder: it decodes nothing. decode(s) returns the value of
 * the system property named s where one is set, so that a run can point a hidden address at this
 * machine; else s itself.
 */
public class StringDecoder {

    public static String decode(String s) {
        return System.getProperty(s, s);
    }
}
