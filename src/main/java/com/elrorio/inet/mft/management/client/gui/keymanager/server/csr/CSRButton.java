/*
 * A button for the CSR action whose constructor also creates a CSRGenerator, which binds itself to
 * the local context so that the action's requests have a handler; no reference to the generator is
 * kept.
 */
package com.elrorio.inet.mft.management.client.gui.keymanager.server.csr;

import com.elrorio.inet.mft.management.client.gui.keymanager.server.ServerKeyTreePanel;
import com.elrorio.util.event.EventContext;

import javax.swing.JButton;

public class CSRButton
extends JButton {
    public CSRButton(EventContext globalContext, EventContext localContext, ServerKeyTreePanel panel) {
        super(new CSRAction(globalContext,localContext,panel));
        new CSRGenerator(localContext);
    }
}
