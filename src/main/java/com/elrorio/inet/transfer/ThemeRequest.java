/*
 * Pairs a theme name with a WebTheme and dispatches the pair through the event request mechanism
 * to a ControlFlags handler. Both fields are fixed at construction and checked for null there.
 * toString builds its text from two prefixes held in a static array. Each prefix is made when the
 * class is initialised, by passing a string through toKeyedChars and then decodeString.
 */
package com.elrorio.inet.transfer;

import com.elrorio.inet.filetransfer.WebTheme;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ThemeRequest implements Request<ControlFlags> {

    private final String name;

    private final WebTheme theme;

    public ThemeRequest(String name, WebTheme theme) {
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(theme);
        this.theme = theme;
    }

    /**
     * Returns true whatever handle does, and any RequestException from the handler propagates to
     * the caller.
     */
    public boolean accept(ControlFlags handler, EventContext context) throws Request.RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws Request.RequestException {
        throw new Request.RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public WebTheme getTheme() {
        return theme;
    }

    @Override
    public String toString() {
        // Joins the first stored prefix, the name, a quote, the second prefix, the theme's own
        // toString and a closing brace.
        return encodedStrings[0] + name + '\'' + encodedStrings[1] + theme + '}';
    }

    private static final String[] encodedStrings = {
        decodeString(toKeyedChars("")),
        decodeString(toKeyedChars(""))
    };

    /**
     * Only arrays shorter than two characters get this extra XOR on their first element, before
     * decodeString applies its positional keys.
     */
    private static char[] toKeyedChars(String string) {

        char[] encodedChars = string.toCharArray();

        // single-character strings are additionally XORed with a fixed key
        if (encodedChars.length < 2)
            encodedChars[0] ^= 0x18;


        return encodedChars;

    }

    // XORs each character with a key chosen by its position modulo 5
    private static String decodeString(char[] encodedChars) {

        // The key sequence repeats every five positions; for example, index 7 gives 7 % 5 = 2, so
        // key 104.
        for (int i = 0, len = encodedChars.length; i < len; i++) {

            int key;
            switch (i % 5) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 71;
                    break;
                default:
                    key = 24;
                    break;
            }
            encodedChars[i] ^= (char) key;

        }

        // The array is changed in place, and intern makes equal results share one String instance.
        return new String(encodedChars).intern();
    }
}
