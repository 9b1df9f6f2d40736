package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

final class SaveExpressionAction extends ContextAction {
    private static final String name;
    private static final String description = decodeString(decodeChars(""));
    private ExpressionPanel expressionHolder;

    static {
        name = decodeString(decodeChars(""));
    }

    /**
     * Parameterized constructor
     *
     * @param context event context
     * @param expressionHolder panel
     */
    public SaveExpressionAction(EventContext context, ExpressionPanel expressionHolder) {
        super(context, name, description);
        Assert.notNull(expressionHolder);
        this.expressionHolder = expressionHolder;
    }

    public void actionPerformed(ActionEvent event) {
        expressionHolder.applyPropertyEdit();
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x52);
        }

        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len=chars.length; i<len; ++i) {
            chars[i] ^= (i % 5) == 0 ? 0x7f :
                        (i % 5) == 1 ? 0x67 :
                        (i % 5) == 2 ? 0x4b :
                        (i % 5) == 3 ? 0x67 :
                        0x52;
        }

        return new String(chars).intern();
    }

}
