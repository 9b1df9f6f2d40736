package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.message.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * Event with a name and a string parameter.
 */
public final class NamedStringEvent extends Message {
    private final String name;
    private final String parameter;
    private static final String parameterPrefix = xorDecodeToString(toXorChars(""));

    /**
     * Creates an instance with the specified originator, name and parameter.
     * @param originator source session
     * @param name event name
     * @param parameter the parameter
     */
    public NamedStringEvent(Session originator, String name, String parameter) {
        super(originator);
        Assert.notNull(name);
        this.name = name;

        Assert.notNull(parameter);
        this.parameter = parameter;
    }

    /**
     * The parameter passed to the constructor.
     * @return parameter
     */
    public String getParameter() {
        return parameter;
    }

    public String getName() {
        return name;
    }

    public String getParametersString() {
        return parameterPrefix + parameter;
    }

    protected void accept(EventHandler handler) {
        ((NamedStringEventHandler) handler).handle(this);
    }

    // Decodes the XOR-obfuscated string constants.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x38;
        }
        return chars;
    }

    private static String xorDecodeToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 67;
                    break;
                default:
                    key = 56;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
