package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ftp.common.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * Command that carries a text.
 */
public final class TextEvent extends Command {
    private final String text;

    private static final String[] strings = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    /**
     * Constructs new text event. 
     * @param session The session that associated with the event.
     * @param text The text. Must not be null.
     */
    public TextEvent(Session session, String text) {
        super(session);
        Assert.notNull(text);
        this.text = text;
    }

    
    /**
     * Returns the text.
     * @return The text. Never returns null.
     */
    public String getText() {
        return text;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[1] + text;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((ResultVisitor) eventHandler).visit(this);
    }

    private static char[] toXorChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 113;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            switch (i % 5) {
                case 0: chars[i] ^= 72; break;
                case 1: chars[i] ^= 109; break;
                case 2: chars[i] ^= 49; break;
                case 3: chars[i] ^= 27; break;
                default: chars[i] ^= 113; break;
            }
        }
        return new String(chars).intern();
    }
}
