package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

import java.awt.Dimension;
import java.util.Locale;

public final class LocaleSelectionDialog
    extends StandardDialog
{

    //~ Static fields/initializers ---------------------------------------------------------------------------------------------------------------------
    private static final String    titleText  = decode(toChars(""));
    private static final Dimension windowSize = new Dimension(350, 240);

    //~ Instance fields --------------------------------------------------------------------------------------------------------------------------------

    private final LocaleChooserPanel localePanel;

    //~ Constructors -----------------------------------------------------------------------------------------------------------------------------------

    public LocaleSelectionDialog(EventContext context, Locale[] locales)
    {
        super(null, new StringResource(context, titleText).toString(), new LocaleChooserPanel(context, locales), context);
        localePanel = (LocaleChooserPanel)getContent();
        setSize(windowSize);
    }

    //~ Methods ----------------------------------------------------------------------------------------------------------------------------------------

    public Locale getSelectedLocale()
    {
        return localePanel.getSelectedLocale();
    }

    // single-character strings get an extra XOR on their only character
    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length < 2)
        {
            chars[0] ^= 7;
        }
        return chars;
    }

    // XOR-decodes the characters with a repeating five-value key
    private static String decode(char[] chars)
    {
        int length = chars.length;
        for(int i = 0; i < length; i++)
        {
            int key;
            switch(i % 5)
            {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 7;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
