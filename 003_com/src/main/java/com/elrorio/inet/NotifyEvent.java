package com.elrorio.inet;

import com.elrorio.inet.message.Message;
import com.elrorio.util.event.EventHandler;

/**
 * Event without parameters, dispatched to a {@link NotifyEventHandler}.
 */
public final class NotifyEvent extends Message {
//----------------------------------------------------------------------------
// Constants.
//----------------------------------------------------------------------------

    /**
     * Name of the event.
     */
    private static final String NAME = decode(toKeyChars(""));

//----------------------------------------------------------------------------
// Constructors.
//----------------------------------------------------------------------------

    /**
     * Construct new instance for the specified connection.
     */
    public NotifyEvent(Connection2 connection) {
        super(connection);
    }

//----------------------------------------------------------------------------
// Event Interface.
//----------------------------------------------------------------------------

    /**
     * @see Message#getName()
     */
    @Override
    public String getName() {
        return NAME;
    }

    /**
     * @see Message#getParametersString()
     */
    @Override
    public String getParametersString() {
        return "";
    }

    /**
     * @see Message#accept(com.elrorio.util.event.EventHandler)
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((NotifyEventHandler) eventHandler).handle(this);
    }

    private static char[] toKeyChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 32;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            int xor;
            switch (i % 5) {
                case 0:
                    xor = 69;
                    break;
                case 1:
                    xor = 57;
                    break;
                case 2:
                    xor = 123;
                    break;
                case 3:
                    xor = 78;
                    break;
                default:
                    xor = 32;
                    break;
            }
            chars[i] = (char) (ch ^ xor);
        }
        return new String(chars).intern();
    }
}
