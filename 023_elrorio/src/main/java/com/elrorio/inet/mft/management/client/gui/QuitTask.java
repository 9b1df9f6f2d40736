package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.client.ClientConnector;
import com.elrorio.inet.mft.management.messages.QuitMsg;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.gui.tools.LongTask;
import com.elrorio.util.gui.tools.StringResource;

public final class QuitTask extends LongTask {

    private static final String TITLE = decode(toXorChars(""));
    private final EventContext context;

    public QuitTask(EventContext context) {
        super(new StringResource(context, TITLE).toString(), true);
        this.context = context;
    }

    public void run() {
        start();
    }

    @Override
    protected void execute() {
        try {
            Session connection =  new ClientConnector(context).getSession().getConnection();
            try {
                QuitMsg.createOutgoing(connection).send();
            } finally {
                connection.close();
            }
        } catch (HandleException ignored) {

        }
    }

    private static char[] toXorChars(String input) {
        char[] result = input.toCharArray();
        if (result.length < 2) {
            result[0] ^= 0x14;
        }
        return result;
    }

    private static String decode(char[] input) {
        // CHECKSTYLE:OFF: MagicNumber
        char[] next = new char[input.length];
        char key;
        for (int i = 0, n = next.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 20;
                    break;
            }
            next[i] = (char) (input[i] ^ key);
        }
        return new String(next).intern();
        // CHECKSTYLE:ON
    }
}
