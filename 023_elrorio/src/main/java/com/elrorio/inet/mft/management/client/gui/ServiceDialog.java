package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

/**
 * Dialog used to edit {@link ServiceDescriptor transport service}.
 */
@SuppressWarnings("serial")
final class ServiceDialog extends StandardDialog {
    private static final String dialogTitle;
    private static final String titleFormat;
    private static final String nameLabel = decodeString(stringToChars(""));
    private static final String descriptionLabel;
    private static final String hostLabel;

    static {
        titleFormat = decodeString(stringToChars(""));
        hostLabel = decodeString(stringToChars(""));
        descriptionLabel = decodeString(stringToChars(""));
        dialogTitle = decodeString(stringToChars(""));
    }

    public ServiceDialog(EventContext context) {
        super(
            null,
            new StringResource(context, dialogTitle).toString(),
            new ServiceWizardPanel(
                context,
                new StringResource(context, nameLabel).toString(),
                new StringResource(context, descriptionLabel).toString(),
                new StringResource(context, hostLabel).toString(),
                new ServiceTypesEvent(context, "", TransportServiceDescriptor.class).fire().getHandlers(),
                true
            ),
            context
        );
        packed = false;
        setSize(450, 450);
    }

    public ServiceDialog(EventContext context, ServiceDescriptor service) {
        super(
            null,
            "",
            new ServiceEditPanel(
                context,
                new StringResource(context, nameLabel).toString(),
                new StringResource(context, descriptionLabel).toString(),
                new ServiceEvent(context, "", service).dispatch().getResult()
            ),
            context
        );
        setTitle(new StringResource(context, titleFormat).toString(content.toString()));
        packed = false;
        setSize(450, 400);
    }

    public ServiceDescriptor getServiceDescriptor() {
        return ((ServiceEditor) content).getServiceDescriptor();
    }

    private static char[] stringToChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xB;
        }
        return chars;
    }

    // XOR-decodes a string constant with a five-value repeating key.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
