package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

class TwoFieldDialog extends StandardDialog
{
    private static final String title;

    public TwoFieldDialog(EventContext ctx)
    {
        super(null, new StringResource(ctx, title).toString(), new LoginPanel(ctx), ctx);
    }

    public String getFirstValue()
    {
        return ((LoginPanel) content).getUsername();
    }

    public String getSecondValue()
    {
        return ((LoginPanel) content).getPassword();
    }

    static
    {
        title = TwoFieldDialog.decodeString(stringToChars(""));
    }

    private static char[] stringToChars(String s)
    {
        char[] ch = s.toCharArray();
        if (ch.length < 2) {
            ch[0] = (char)(ch[0] ^ 0x31);
        }
        return ch;
    }

    private static String decodeString(char[] ch)
    {
        int q = ch.length;
        for(int i = 0; i < q; ++i) {
            ch[i] = (char)(ch[i] ^ maskKey(i % 5));
        }
        return new String(ch).intern();
    }

    private static char maskKey(int x)
    {
        switch (x) {
            case 0:
            {
                return 'W';
            }
            case 1:
            {
                return 'U';
            }
            case 2:
            {
                return '\u0001';
            }
            case 3:
            {
                return '!';
            }
            case 4:
            {
                return '1';
            }
        }
        return '\u0000';
    }
}
