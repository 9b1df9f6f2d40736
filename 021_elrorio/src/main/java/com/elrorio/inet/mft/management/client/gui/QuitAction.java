package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.client.ClientOptionsHolder;
import com.elrorio.inet.mft.management.messages.QuitMsg;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

final class QuitAction extends ContextAction {

    public static final String NAME;
    private static final String DESCRIPTION;
    public static final String CONFIRM_MESSAGE;
    public static final String CONFIRM_TITLE = decryptString(toCharBuffer(""));

    static {
        DESCRIPTION = decryptString(toCharBuffer(""));
        NAME = decryptString(toCharBuffer(""));
        CONFIRM_MESSAGE = decryptString(toCharBuffer(""));
    }

    public QuitAction(EventContext context) {
        super(context, NAME, DESCRIPTION);
        setAccelerator(KeyEvent.VK_X, InputEvent.ALT_MASK);
    }

    public void actionPerformed(ActionEvent evt) {
        if (!confirmExit()) {
            return;
        }
        try {
            // do nothing if it fails
            Session session = new ClientOptionsHolder(context).getOptions().createSession();
            QuitMsg.createOutgoing(session).send();
            session.disconnect();
        } catch (Exception ignore) {
        }

        System.exit(0);
    }

    /**
     * Rendered confirmation window asking whether to quit application.
     *
     * @return <code>true</code> if application should be closed
     */
    private boolean confirmExit() {
        Confirmation confirmation = new Confirmation(context, CONFIRM_MESSAGE, CONFIRM_TITLE);
        return confirmation.show();
    }

    private static char[] toCharBuffer(String s) {
        char[] buff = s.toCharArray();
        if (buff.length < 2) {
            buff[0] = (char) (buff[0] ^ 63);
        }
        return buff;
    }

    // Decodes an obfuscated string constant.
    private static String decryptString(char[] buff) {
        int len, pos;
        for (len = buff.length, pos = 0; pos < len; pos++) {
            buff[pos] = (char) (buff[pos] ^ (
                    (pos % 5 == 0) ? 123 :
                            (pos % 5 == 1) ? 57 :
                                    (pos % 5 == 2) ? 32 :
                                            (pos % 5 == 3) ? 20 :
                                                    63));
        }
        return new String(buff).intern();
    }
}
