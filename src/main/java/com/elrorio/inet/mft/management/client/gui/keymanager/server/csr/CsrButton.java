package com.elrorio.inet.mft.management.client.gui.keymanager.server.csr;

import com.elrorio.inet.mft.management.client.gui.keymanager.server.KeyManagerModel;
import com.elrorio.util.event.EventContext;

import javax.swing.JButton;

public class CsrButton extends JButton {
    public static int createdCount = 0;
    public CsrButton(EventContext context, EventContext eventContext, KeyManagerModel keyManager) {
        super(new GenerateCsrAction(context, eventContext, keyManager));

        new CsrFileWriter(eventContext);
    }
}
