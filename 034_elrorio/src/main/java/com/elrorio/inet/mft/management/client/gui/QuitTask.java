package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.client.SessionEvent;
import com.elrorio.inet.mft.management.messages.QuitMsg;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.gui.tools.LongTask;
import com.elrorio.util.gui.tools.StringResource;

public final class QuitTask extends LongTask {

    private static final String title = xorDecode(xorCharsOf(""));
    
    private final EventContext context;

    public QuitTask(EventContext context) {
        super(new StringResource(context, title).toString(), true);
        this.context = context;
    }

    public void startTask() {
        start();
    }

    @Override
    protected void execute() {
        try {
            Session session = new SessionEvent(context).dispatch().getSession();
            try {
                QuitMsg.createOutgoing(session).send();
            } finally {
                session.disconnect();
            }
        }
        catch (HandleException e) {
            // ignored
        }
    }

    // Decoding of the masked string constants: a one-char string is pre-masked, then every char is XORed with a rotating key.
    private static char[] xorCharsOf(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x12;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        int[] keys = {123, 29, 13, 15, 18};
        for (int index = 0; index < chars.length; index++) {
            chars[index] ^= keys[index % 5];
        }
        return new String(chars).intern();
    }
}
