/*
 * Holds one ApiService reference, set by the constructor and reassignable.
 */
package app.download.core;

public final class SourceHolder {
    public ApiService source;

    public SourceHolder(ApiService source) {
        this.source = source;
    }
}
