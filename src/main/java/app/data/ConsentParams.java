/*
 * Package name that requestSettings sends as the "package" field.
 */
package app.data;

public class ConsentParams {

    public final String packageName;

    public ConsentParams(String packageName) {
        this.packageName = packageName;
    }
}
