package com.elrorio.inet.mft.management.client.gui.domain.resources;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;
import com.elrorio.util.resources.ResourceDescriptor;

final class NewResourceDialog extends StandardDialog {

    public NewResourceDialog(EventContext context) {
        super(Registry.getFrame(), new StringResource(context, titleKey).toString(), new ResourceChoicePanel(context, true), context);

        packed = false;
        setSize(470, 600);
    }

    public ResourceDescriptor getDescriptor() {
        return ((ResourceChoicePanel) getContent()).getDescriptor();
    }
    private static final String titleKey = NewResourceDialog.unmaskString(NewResourceDialog.toMaskedChars(""));

    private static char[] toMaskedChars(String string) {
        final char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 126;
        }

        return chars;
    }
    // XOR-decodes the stored text with a key that repeats every five characters
    private static String unmaskString(char[] chars) {
        final char[] buffer = chars;
        for (int index = 0, length = buffer.length; index < length; index++) {
            final int key;
            switch (index % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 126;
                    break;
            }
            buffer[index] ^= (char) key;
        }

        return new String(buffer).intern();
    }
}
