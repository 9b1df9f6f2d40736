package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;
import com.elrorio.util.resources.ResourceDescriptor;

final class ResourceSelectionDialog extends StandardDialog
{
    private static final String title = decode(toKeyChars(""));

    public ResourceSelectionDialog(EventContext context)
    {
        super(null, new StringResource(context, title).toString(), new ResourceEditorPanel(context, true), context);
        packed = false;
        setSize(470, 650);
    }

    public ResourceDescriptor getSelectedResource()
    {
        return ((ResourceEditorPanel) getContent()).getDescriptor();
    }

    /**
     * First step of decoding an XOR-encoded string.
     */
    private static char[] toKeyChars(String str)
    {
        char[] key = str.toCharArray();
        if (key.length < 2)
            key[0] ^= 51;
        return key;
    }

    private static String decode(char[] s)
    {
        for (int i = 0, len = s.length; i < len; i++)
            s[i] ^= ((i % 5) == 0 ? 53 : ((i % 5) == 1 ? 22 : ((i % 5) == 2 ? 61 : ((i % 5) == 3 ? 47 : 51))));
        return new String(s).intern();
    }
}
