package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;
import com.elrorio.util.resources.ResourceDescriptor;

final class ResourceDescriptorDialog extends StandardDialog
{
    private static final String title = decodeString(stringToChars(""));

    public ResourceDescriptorDialog(EventContext context)
    {
        super(null, new StringResource(context, title).toString(),
                new WebDavDescriptorPanel2(context, true), context);

        packed = false;
        setSize(470, 650);
    }

    public ResourceDescriptor getDescriptor()
    {
        return ((WebDavDescriptorPanel2) getContent()).getResourceDescriptor();
    }

    // Decodes the XOR-obfuscated string constants.
    private static char[] stringToChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x2D;
        return chars;
    }

    private static String decodeString(char[] chars)
    {
        for (int i = 0, n = chars.length; i < n; i++)
            chars[i] ^= "\t\030\005f-"
                .charAt(i % 5);

        return (new String(chars)).intern();
    }
}
