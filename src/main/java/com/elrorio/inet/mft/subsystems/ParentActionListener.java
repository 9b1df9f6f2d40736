/*
 * Forwards each action event to onTest on the ConnectionSettingsDialog given at construction; the
 * event object itself is ignored.
 */
package com.elrorio.inet.mft.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ParentActionListener implements ActionListener {

    final ConnectionSettingsDialog parent;

    ParentActionListener(ConnectionSettingsDialog connectionsettingsdialog) {
        
parent = connectionsettingsdialog;
    }

    public void actionPerformed(ActionEvent actionevent) {
        parent.onTest();
    }
}
