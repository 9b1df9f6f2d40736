package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

final class ServiceSelectionDialog extends StandardDialog {

    private static final String nameKey = decodeString(toXorChars(""));
    private static final String descriptionKey = decodeString(toXorChars(""));
    private static final String commentKey = decodeString(toXorChars(""));
    private static final String dialogTitleKey = decodeString(toXorChars(""));
    private static final String editTitleKey = decodeString(toXorChars(""));

    public ServiceSelectionDialog(EventContext context) {
        super(null, new StringResource(context, dialogTitleKey).toString(),
            new ServiceStep(context, new StringResource(context, nameKey).toString(),
                new StringResource(context, descriptionKey).toString(),
                new StringResource(context, commentKey).toString(),
                new ExtensionRegistryEvent(context, "", TransportServiceDescriptor.class).
                    dispatch().getHandlers(),
                true), context);
        packed = false;
        setSize(450, 450);
    }

    public ServiceSelectionDialog(EventContext context, ServiceDescriptor descriptor) {
        super(null, "",
            new DelegatingServicePanel(context, new StringResource(context, nameKey).toString(),
                new StringResource(context, descriptionKey).toString(),
                new ServiceEvent(context, "", descriptor).dispatch().getResult()), context);
        setTitle(new StringResource(context, editTitleKey).toString(content.toString()));
        packed = false;
        setSize(450, 400);
    }

    public ServiceDescriptor getDescriptor() {
        return ((ServiceDescriptorEditor2)content).getDescriptor();
    }

    private static char[] toXorChars(String s) {
        char[] chars=s.toCharArray();
        if (chars.length < 2)
            chars[0]^=0x14;
        return chars;
    }

    // Reverses the XOR masking applied to string literals.
    private static String decodeString(char[] chars) {
        for (int i = 0,max=chars.length; i<max; ++i)
            chars[i]^= "5\u001D\\z\u0014"
            .charAt(i % "5\u001D\\z\u0014".length());
        return new String(chars).intern();
    }
}
