/*
 * Declares a single readiness query that load results pass back to their callers.
 */
package ad.support;

public interface Checker {
    boolean isReady();
}
