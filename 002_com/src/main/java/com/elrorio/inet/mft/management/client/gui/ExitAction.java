/*
 * Asks the user to confirm quitting and, once confirmed, sends a quit message over the manager
 * session, closes that session and ends the JVM. Any failure while fetching the session, sending
 * the message or closing it is swallowed, so the process exits whether or not the manager was
 * reached.
 */
package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.common.GetManagerSessionRequest;
import com.elrorio.inet.mft.management.messages.QuitMsg;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

final class ExitAction extends ContextAction {

    public static final String ID        = "action.exit";
    private static final String MNEMONIC = "action.exit_mnemonic";
    public static final String TITLE     = "title.exit";
    public static final String MSG       = "msg.exit_confirmation";

    public ExitAction(EventContext context) {
        super(context, ID, MNEMONIC);
        // Alt+X triggers the action from the keyboard.
        setAccelerator(KeyEvent.VK_X, ActionEvent.ALT_MASK);
    }

    public void actionPerformed(ActionEvent e) {
        if (!exitConfirmed()) {
            return;
        }
        try {
            Session session = new GetManagerSessionRequest(context).fire().getSession();
            // The quit message goes out before the session is closed, since it travels over that
            // session.
            QuitMsg.createOutgoing(session).send();
            session.close();
        } catch (Exception ex) {
            // ignore
        }
        System.exit(0);
    }

    private boolean exitConfirmed() {
        return new Confirmation(context, TITLE, MSG).show();
    }

}
