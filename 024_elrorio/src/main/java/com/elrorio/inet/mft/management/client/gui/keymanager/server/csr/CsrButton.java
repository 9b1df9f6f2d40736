package com.elrorio.inet.mft.management.client.gui.keymanager.server.csr;

import com.elrorio.inet.mft.management.client.gui.keymanager.server.KeyPairManagerPanel;
import com.elrorio.util.event.EventContext;

import javax.swing.JButton;

public class CsrButton extends JButton {
    public static boolean debugEnabled;

    public CsrButton(EventContext eventcontext, EventContext requestContext, KeyPairManagerPanel keypairmanagerpanel) {
        super(new CsrGenerateAction(eventcontext, requestContext, keypairmanagerpanel));
        new CsrFileWriter(requestContext);
    }
}
