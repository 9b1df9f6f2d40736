package com.elrorio.inet.mft.management.client.gui.domain.resources;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;
import com.elrorio.util.resources.ResourceDescriptor;

final class EditResourceDialog extends StandardDialog {

    public EditResourceDialog(EventContext context, ResourceDescriptor descriptor) {
        super(
            Registry.getFrame(),
            "",
            new ResourceFormPanel(
                    context,
                    new StringResource(context, nameKey).toString(),
                    new StringResource(context, descriptionKey).toString(),
                    new ResourceDetailsPanel(context, descriptor).getFields().getPanel()
            ),
            context
        );

        setTitle(new StringResource(context, titleKey).toString(descriptor.getName()));
        packed = false;
        setSize(470, 600);
    }

    public ResourceDescriptor getDescriptor() {
        return ((ResourcePanel) getContent()).getDescriptor();
    }
    private static final String titleKey = EditResourceDialog.unmaskString(EditResourceDialog.toMaskedChars(""));

    private static char[] toMaskedChars(String string) {
        final char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 86;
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
                    key = 18;
                    break;
                case 1:
                    key = 101;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 75;
                    break;
                default:
                    key = 86;
                    break;
            }
            buffer[index] ^= (char) key;
        }

        return new String(buffer).intern();
    }
    private static final String nameKey = EditResourceDialog.unmaskString(EditResourceDialog.toMaskedChars(""));
    private static final String descriptionKey = EditResourceDialog.unmaskString(EditResourceDialog.toMaskedChars(""));

}
