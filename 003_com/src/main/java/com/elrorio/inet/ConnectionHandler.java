package com.elrorio.inet;

import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.Request.RequestNotHandledException;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ConnectionHandler extends CommonEventContext implements Module, FinishHandler {
    //~ Static fields/initializers ---------------------------------------------------------------------------------

    protected static final SessionAttribute attributeKey = new SessionAttribute();

    //~ Instance fields --------------------------------------------------------------------------------------------

    protected final FramedMessageIO decoder = new FramedMessageIO();

    protected final Logger logger = Logger.getLogger(ENCODING[0]);

    //~ Methods ----------------------------------------------------------------------------------------------------

    public boolean accept(Connection2 connection) {
        bindHandler(connection);
        return true;
    }

    public void handle(Finish finish) {
        final Connection2 connection = finish.getConnection();
        new SessionEvent(this, connection).fire();
        connection.setAttribute(attributeKey.getKey(), attributeKey);

        try {
            final CountCommand command = (CountCommand) decoder.read(connection);
            new CommandEvent(connection, command).fire();
            dispatch(connection, command);
            finish.setHandled();
        } catch (Exception e) {
            logError(e);
            connection.close();
        }
    }

    protected void bindHandler(Connection2 connection) {
        connection.bind(Finish.class, this);
    }

    protected void dispatch(Connection2 connection, CountCommand command) throws Exception {
        for (int i = command.getCount(); 0 < i; i--) {
            try {
                post(new CountRequest(connection, i));
                return;
            } catch (RequestNotHandledException ignored) { }
        }
        final String s = ConnectionHandler.ENCODING[2];
        throw new Exception(s + command.getCount());
    }

    private void logError(Exception e) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }

        logger.log(Level.FINE, ENCODING[1], e);
    }

    private static final String[] ENCODING = {decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))};

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x27;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        for (int i = 0; (length = length) > i; i++) {
            char[] target = buffer;
            int index = i;
            char c = target[index];
            int key;
            switch (i % 5) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 39;
                    break;
            }
            target[index] = (char) (c ^ key);
        }
        return new String(buffer).intern();
    }
}
