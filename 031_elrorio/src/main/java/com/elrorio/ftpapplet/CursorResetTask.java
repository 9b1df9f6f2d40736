/*
 * Runnable that stops the owner's progress indicator and sets the container's cursor back to the
 * default arrow.
 */
package com.elrorio.ftpapplet;

import java.awt.Cursor;

class CursorResetTask implements Runnable {
    final AppContext appContext;
    CursorResetTask(AppContext context) {
        this.appContext = context;
    }
    @Override
    public void run() {
        appContext.progressIndicator.stop();
        appContext.container.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
}
