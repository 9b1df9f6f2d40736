package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.messages.Message;
import com.elrorio.util.event.EventHandler;

/**
 * Event with a fixed name and no parameters.
 */
public final class CloseEvent extends Message {

    private static final String NAME = unmask(prepareChars(""));

    /**
     * Creates a new CloseEvent with the given connection.
     * @param connection the connection
     */
    public CloseEvent(Session connection) {
        super(connection);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getParametersString() {
        return "";
    }

    @Override
    protected void accept(EventHandler listener) {
        ((CloseListener)listener).onClose(this);
    }

    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 70;
        }
        return chars;
    }

    private static String unmask(char[] cs) {
        char key;
        for(int i = 0, length = cs.length; i < length; ++i) {
            char[] chars = cs;
            int index = i;
            char ch = chars[index];
            switch(i % 5) {
            case 0: {
                key = 67;
                break;
            }
            case 1: {
                key = 87;
                break;
            }
            case 2: {
                key = 26;
                break;
            }
            case 3: {
                key = 82;
                break;
            }
            default: {
                key = 70;
                break;
            }
            }
            chars[index] = (char) (ch ^ key);
        }
        return new String(cs).intern();
    }
}
