package com.elrorio.util.gui.elements;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public abstract class ContextAction extends AbstractAction {

    protected final EventContext context;

    protected ContextAction(EventContext context, String name, String mnemonic) {
        Assert.notNull(context);
        this.context = context;
        putValue(keys[2], new StringResource(this.context, name).toString());
        putValue(keys[1], new Integer(new StringResource(this.context, mnemonic).toString().charAt(0)));
    }

    protected void setAccelerator(int key, int modifiers) {
        putValue(keys[0], KeyStroke.getKeyStroke(key, modifiers));
    }

    public static boolean breakLoops = false;

    private static final String[] keys = new String[]{
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x75;
        }
        return chars;
    }

    // Reverses the XOR obfuscation applied to string constants
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 76;
                    break;
                default:
                    key = 117;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
