/*
 * Receives transfer progress counts; NONE is a shared listener that ignores them.
 */
package com.elrorio.inet;

public interface ProgressListener {
    ProgressListener NONE = new NoOpProgressListener();
    void onProgress(long transferred);
}
