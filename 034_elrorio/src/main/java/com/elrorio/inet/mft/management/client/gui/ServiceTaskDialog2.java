package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.ServiceEditorPanel;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class ServiceTaskDialog2 extends ContextLongTask {

    private static final String titleKey = unmask(toMaskedChars(""));

    public ServiceTaskDialog2(EventContext context, String deleteAction, ServiceDescriptor descriptor) {
        super(context, new StringResource(context, titleKey).toString(), new ServiceEditorPanel(context, deleteAction,
                descriptor));
    }

    public void startAndVerify() throws Throwable {
        start();
        assertSuccess();
    }

    // Single-character constants get an extra XOR before decoding.
    private static char[] toMaskedChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) c[0] ^= 0x3C;
        return c;
    }

    // XORs every char with a repeating five-value key.
    private static String unmask(char[] c) {
        for (int i = 0, length = c.length; i < length; i++) {
            c[i] ^= (char) switch (i % 5) {
                case 0 -> 0x2E;
                case 1 -> 0x79;
                case 2 -> 0x44;
                case 3 -> 0x19;
                default -> 0x3C;
            };
        }
        return new String(c).intern();
    }
}
