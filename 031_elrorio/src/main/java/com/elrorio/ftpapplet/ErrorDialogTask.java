package com.elrorio.ftpapplet;

import javax.swing.JOptionPane;

final class ErrorDialogTask  implements Runnable 
{

    final FtpBrowser browser;

    ErrorDialogTask(FtpBrowser ftpbrowser)
    {
        browser = ftpbrowser;
    }

    @Override
    public void run()
    {
        JOptionPane.showMessageDialog( browser.getContainer(), browser.localize( messages[1] ), browser.localize( messages[0] ), 0 );
    }

    private static final String messages[] = {
        decodeString(decodeChars("")), decodeString(decodeChars(""))
    };


    private static char[] decodeChars(final String s)
    {
        final char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] = (char)(chars[0] ^ 2);
        }
        return chars;
    }

    private static String decodeString(final char[] chars)
    {
        for (int i = 0, charsLength = chars.length; i < charsLength; ++i) {
            int num2;
            switch (i % 5) {
                case 0:
                    num2 = 85;
                    break;

                case 1:
                    num2 = 58;
                    break;

                case 2:
                    num2 = 86;
                    break;

                case 3:
                    num2 = 120;
                    break;

                default:
                    num2 = 2;
                    break;
            }
            chars[i] = (char)(chars[i] ^ num2);
        }
        return new String(chars).intern();
    }
}
