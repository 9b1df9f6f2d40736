package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.gui.certificate.KeyPairPanel;
import com.elrorio.util.event.EventContext;

import javax.swing.JButton;

public class ActionButton extends JButton {
    public static boolean confirmed;

    public ActionButton(EventContext context, EventContext parentContext, KeyPairPanel panel) {
        super(new KeyPairExportAction(context, parentContext, panel));

        new CertificateRequestWriter(parentContext);
    }
}
