package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

/**
 * Event carrying raw data together with a message code.
 */
public class DataMessageEvent extends Packet {

    private final byte[] data;
    private static final String[] strings = {
        unmask(prepareChars("")),
        unmask(prepareChars("")),
        unmask(prepareChars("")),
        unmask(prepareChars(""))
    };

    /**
     * Creates a new DataMessageEvent with the given connection and message_code.
     * @param connection the connection
     * @param message_code the message code
     * @param data the data
     */
    public DataMessageEvent(Session connection, long message_code, byte[] data) {
        super(connection, message_code);
        Assert.notNull(data);
        this.data = data;
    }

    /**
     * Creates a new DataMessageEvent for the given String and connection.
     * @param connection the connection
     * @param text the String to send
     */
    public DataMessageEvent(Session connection, String text) {
        this(connection, codeFor(connection), StringTools.encode(text, strings[1]));
    }

    /**
     * Returns the data for this event.
     * @return the byte array of data
     */
    public byte[] getData() {
        return data;
    }

    /**
     * Decodes the data bytes into a String.
     * @return the String
     */
    public String getText() {
        return StringTools.decode(data, strings[1]);
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[2] + code+ strings[3] + getText();
    }

    @Override
    protected void accept(EventHandler listener) {
        ((DataMessageListener)listener).onDataMessage(this);
    }

    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 39;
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
                key = 52;
                break;
            }
            case 1: {
                key = 66;
                break;
            }
            case 2: {
                key = 43;
                break;
            }
            case 3: {
                key = 12;
                break;
            }
            default: {
                key = 39;
                break;
            }
            }
            chars[index] = (char) (ch ^ key);
        }
        return new String(cs).intern();
    }
}
