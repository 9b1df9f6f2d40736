package com.elrorio.ftpapplet;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;

class BrowseLinkListener  implements ActionListener 
{
    final SettingsDialog2 owner;

    BrowseLinkListener(SettingsDialog2 dialog)
    {
        owner = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        try
        {
            Desktop.getDesktop().browse (new URI (browseUrl));
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    private static final String browseUrl = decodeString(decodeChars(""));

    private static char[] decodeChars(final String s)
    {
        final char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] = (char)(chars[0] ^ 0x7f);
        }
        return chars;
    }

    private static String decodeString(final char[] chars)
    {
        for (int i = 0, charsLength = chars.length; i < charsLength; ++i) {
            int num2;
            switch (i % 5) {
                case 0:
                    num2 = 49;
                    break;

                case 1:
                    num2 = 119;
                    break;

                case 2:
                    num2 = 65;
                    break;

                case 3:
                    num2 = 104;
                    break;

                default:
                    num2 = 127;
                    break;
            }
            chars[i] = (char)(chars[i] ^ num2);
        }
        return new String(chars).intern();
    }
}
