package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.MessageChannel;
import com.elrorio.inet.mft.management.client.ConnectionHolder;
import com.elrorio.inet.mft.management.messages.QuitMsg;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;

import java.awt.event.ActionEvent;

final class QuitAction extends ContextAction {
    public static final String name;
    private static final String description;
    public static final String confirmTitle;
    public static final String confirmMessage;

    public QuitAction(EventContext eventContext) {
        super(eventContext, name, description);
        this.setAccelerator(88, 8);
    }

    public void actionPerformed(ActionEvent ev) {
        if (!this.confirmExit()) {
            return;
        }
        try {
            MessageChannel conn = new ConnectionHolder(this.context).get().getChannel();
            QuitMsg.createOutgoing(conn).send();
            conn.close();
        }
        catch (Exception ignored) {
            // exit regardless of whether the server could be notified
        }
        System.exit(0);
    }

    private boolean confirmExit() {
        return new Confirmation(this.context, confirmTitle, confirmMessage).show();
    }

    static {
        name = QuitAction.unmaskString(QuitAction.toMaskedChars(""));
        description = QuitAction.unmaskString(QuitAction.toMaskedChars(""));
        confirmTitle = QuitAction.unmaskString(QuitAction.toMaskedChars(""));
        confirmMessage = QuitAction.unmaskString(QuitAction.toMaskedChars(""));
    }

    private static char[] toMaskedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x45);
        }
        return chars;
    }

    private static String unmaskString(char[] chars) {
        int q = chars.length;
        for (int i = 0; q > i; ++i) {
            chars[i] = (char)(chars[i] ^ maskKey(i % 5));
        }
        return new String(chars).intern();
    }

    private static char maskKey(int rem) {
        switch (rem) {
            case 0: {
                return '7';
            }
            case 1: {
                return '%';
            }
            case 2: {
                return 'b';
            }
            case 3: {
                return '\"';
            }
            case 4: {
                return 'E';
            }
        }
        return '\u0000';
    }
}
