/*
 * Callback for a load result, passing a readiness checker, a tag and error text.
 */
package ad.support;

public interface LoadListener {
    void onResult(Checker adChecker, String tag, String errMsg);
}
