package com.elrorio.ftpapplet;

import javax.swing.JComponent;

public class OptionPanel  extends BasePanel2
{
    private static final String settingKey = decode(toChars(""));

    public OptionPanel(AppContext context) {
        super(context);
        boolean enableOption = true;
        if (this.context.getSetting(settingKey) != null) {
            enableOption = Boolean.valueOf(context.getSetting(settingKey)).booleanValue();
        }
        setOptionValue(enableOption);
    }


    @Override
    protected void layoutComponent(JComponent component) {
      context.downloadDirectory();

    }

    /* ***** STRING DECODING ***** */
    private static char[] toChars(String s) {
        char[] strChars = s.toCharArray();
        if (strChars.length < 2) {
            strChars[0] ^= 0x1e;
        }
        return strChars;
    }

    private static String decode(char[] strChars) {
        char[] chars = strChars;
        for (int count = 0, length = chars.length; count < length; ++count) {
            chars[ count] ^= (new int[] {
                      0x50, 0x17, 0x3e, 0x0e, 0x1e}
                      )[count % 5];
        }
        return new String(chars).intern();
    }
}
