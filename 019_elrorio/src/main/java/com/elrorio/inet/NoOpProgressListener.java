/*
 * Progress listener that ignores every report; shared as ProgressListener.NONE.
 */
package com.elrorio.inet;

final class NoOpProgressListener implements ProgressListener {

    @Override
    public void onProgress(long transferred) {
        // no-op
    }
}
