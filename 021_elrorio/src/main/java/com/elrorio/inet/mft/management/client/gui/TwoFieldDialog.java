package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

/**
 * Dialog that displays two text fields to the user.
 */
class TwoFieldDialog extends StandardDialog {

    private static final String titleKey = decryptString(toCharBuffer(""));

    /**
     * Creates dialog with a resource-based title and two text fields.
     *
     * @param context event context
     */
    public TwoFieldDialog(EventContext context) {
        super(null, new StringResource(context, titleKey).toString(), new TwoFieldPanel(context), context);
    }

    /**
     * Returns first text field value.
     *
     * @return first field value
     */
    public String getFirstValue() {
        return ((TwoFieldPanel) content).getFirstValue();
    }

    /**
     * Returns second text field value.
     *
     * @return second field value
     */
    public String getSecondValue() {
        return ((TwoFieldPanel) content).getSecondValue();
    }

    private static char[] toCharBuffer(String s) {
        char[] buff = s.toCharArray();
        if (buff.length < 2) {
            buff[0] = (char) (buff[0] ^ 70);
        }
        return buff;
    }

    // Decodes an obfuscated string constant.
    private static String decryptString(char[] buff) {
        int len, pos;
        for (len = buff.length, pos = 0; pos < len; pos++) {
            buff[pos] = (char) (buff[pos] ^ (
                    (pos % 5 == 0) ? 113 :
                            (pos % 5 == 1) ? 28 :
                                    (pos % 5 == 2) ? 118 :
                                            (pos % 5 == 3) ? 42 :
                                                    70));
        }
        return new String(buff).intern();
    }
}
