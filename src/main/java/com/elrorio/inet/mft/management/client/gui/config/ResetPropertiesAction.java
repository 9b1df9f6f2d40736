package com.elrorio.inet.mft.management.client.gui.config;

import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ResetPropertiesAction extends AbstractAction {


    private static final String name = decodeString(toXorChars(""));
    private final TaggedPropertiesPanel target;

    public ResetPropertiesAction(EventContext context, TaggedPropertiesPanel target) {
        super(new StringResource(context, name).toString());
        Assert.notNull(target);
        this.target = target;
    }

    public void actionPerformed(ActionEvent e) {
        TaggedProperties[] properties = TaggedPropertiesPanel.getProperties(target);
        TaggedPropertiesPanel.applyProperties(target, properties);
    }

    // First step of the string constant decoding
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (57 ^ chars[0]);
        return chars;
    }

    // XORs each character with a key that repeats every five characters
    private static String decodeString(char[] encoded) {
        char[] result = encoded;
        char[] arr = result;
        for (int i = 0, l = arr.length; i < l; i++) {
            char[] cs0 = arr;
            int i1 = i;
            char origChar = cs0[i1];

            char repl = 0;
            switch (i % 5) {
                case 0:
                    repl = 3;
                    break;
                case 1:
                    repl = 1;
                    break;
                case 2:
                    repl = 96;
                    break;
                case 3:
                    repl = 87;
                    break;
                default:
                    repl = 57;
                    break;
            }

            char decodedChar = (char) (origChar ^ repl);
            cs0[i1] = decodedChar;
        }

        return (new String(result)).intern();
    }
}
