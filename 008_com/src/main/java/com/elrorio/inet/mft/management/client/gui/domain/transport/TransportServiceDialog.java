package com.elrorio.inet.mft.management.client.gui.domain.transport;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.ServiceCreationPanel;
import com.elrorio.inet.mft.management.client.gui.common.ServiceEditPanel;
import com.elrorio.inet.mft.management.client.gui.common.ServicePanel;
import com.elrorio.inet.mft.management.client.gui.requests.ServicePanelRequest;
import com.elrorio.inet.mft.management.client.gui.requests.TransportPanelRequest;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

final class TransportServiceDialog extends StandardDialog {

    private static final String TITLE_KEY = decode(toChars(""));
    private static final String TITLE_WITH_CONTENT_KEY = decode(toChars(""));
    private static final String LABEL_KEY = decode(toChars(""));
    private static final String NAME_KEY = decode(toChars(""));
    private static final String DESCRIPTION_KEY = decode(toChars(""));

    public TransportServiceDialog(EventContext context) {
        super(Registry.getFrame(), new StringResource(context, TITLE_KEY).toString(),
                new ServiceCreationPanel(context, new StringResource(
                        context, LABEL_KEY).toString(),
                        new StringResource(context, NAME_KEY).toString(),
                        new StringResource(context, DESCRIPTION_KEY).toString(),
                        new TransportPanelRequest(context, "", TransportServiceDescriptor.class).execute()
                                .getResult(), true), context);
        packed = false;
        setSize(450, 450);
    }

    public TransportServiceDialog(EventContext context, ServiceDescriptor descriptor) {
        super(Registry.getFrame(), "",
                new ServiceEditPanel(context, new StringResource(context,
                        LABEL_KEY).toString(),
                        new StringResource(context, NAME_KEY).toString(),
                        new ServicePanelRequest(context, "", descriptor).execute().getResult()),
                context);
        setTitle(new StringResource(context, TITLE_WITH_CONTENT_KEY).toString(content.toString()));
        packed = false;
        setSize(450, 400);
    }

    public ServiceDescriptor getDescriptor() {
        return ((ServicePanel) content).getDescriptor();
    }

    // Single-character constants carry an extra XOR mask.
    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5b;
        }
        return chars;
    }

    // Reverses the XOR obfuscation of a string constant.
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 91;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
