package com.elrorio.ftpapplet;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window listener that disposes the owning dialog when a window
 * closing event is received.
*/
class DisposeOnCloseListener extends WindowAdapter {
    final FileTreeDialog outer;

    DisposeOnCloseListener(FileTreeDialog outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        outer.dispose();
    }
}
