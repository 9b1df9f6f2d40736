/*
 * Turns a window-closing event into a call to onCancel on the ErrorDialog2 given at construction,
 * so closing the window runs the same path as onCancel.
 */
package com.elrorio.inet.mft.subsystems;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter extends WindowAdapter {

    final ErrorDialog2 parent;

    WindowCloseAdapter( ErrorDialog2 errordialog2 ) {
        
super();
                        
this.parent = errordialog2;
    }

    @Override
    public void windowClosing(WindowEvent windowevent) {
        parent.onCancel();
    }
}
