package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.Connection2;
import com.elrorio.inet.mft.management.client.ActiveConnectionEvent;
import com.elrorio.inet.mft.management.messages.QuitMsg;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

final class QuitAction extends ContextAction {

    private static final String shortcutKey = decode(decodeChars(""));

    public static final String name = decode(decodeChars(""));
    public static final String confirmTitle = decode(decodeChars(""));
    public static final String confirmMessage = decode(decodeChars(""));

    public QuitAction(EventContext context) {
        super(context, name, shortcutKey);
        setAccelerator(KeyEvent.VK_X, KeyEvent.ALT_MASK);
    }

    public void actionPerformed(ActionEvent e) {
        if (!confirmQuit()) {
            return;
        }

        try {
            Connection2 connection = new ActiveConnectionEvent(context).dispatch().getConnection();
            QuitMsg.createOutgoing(connection).send();
            connection.disconnect();
        } catch (Exception err) {
            // do nothing
        }

        System.exit(0);
    }

    private boolean confirmQuit() {
        Confirmation confirmation = new Confirmation(context, confirmTitle, confirmMessage);
        return confirmation.show();
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= ':';
        }
        return chars;
    }

    private static String decode(char[] strings) {
        for (int i = 0, l = strings.length; i < l; ++i) {
            strings[i] ^= (i % 5) == 0 ? '\u0016' : ((i % 5) == 1 ? '\u0003' : (((i % 5) == 2 ? '.' : ((i % 5) == 3 ? 'M' : ':'))));
        }
        return new String(strings).intern();
    }
}
