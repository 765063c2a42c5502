/*
 * Immutable pair of a numeric error code and a message; the constructor rejects a null message
 * before any field is set.
 */
package app.download.core;

public final class DownloadError {

    public final int code;
    public final String message;

    public DownloadError(final int code, final String info) {
        if (info == null) {
            i.l.b.e_2.f("info");
            throw null;
        }
        this.code = code;
        this.message = info;
    }
}
