package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

final class ServiceDescriptorDialog
    extends StandardDialog
{

    private static final String titleKey = decodeStrings(toKeyChars(""));
    private static final String titleFormatKey = decodeStrings(toKeyChars(""));
    private static final String nameLabelKey = decodeStrings(toKeyChars(""));
    private static final String urlLabelKey = decodeStrings(toKeyChars(""));
    private static final String accountLabelKey = decodeStrings(toKeyChars(""));

    public ServiceDescriptorDialog(EventContext context)
    {
        super(null, (new StringResource(context, titleKey)).toString(), new CompositeServiceDescriptorPanel(context, (new StringResource(context, nameLabelKey)).toString(), (new StringResource(context, urlLabelKey)).toString(), (new StringResource(context, accountLabelKey)).toString(), (new ServiceEvent(context, "", TransportServiceDescriptor.class)).dispatch().getHandlers(), true), context);
        packed = false;
        setSize(450, 450);
    }

    public ServiceDescriptorDialog(EventContext context, ServiceDescriptor descriptor)
    {
        super(null, "", new CompositeServicePanel(context, (new StringResource(context, nameLabelKey)).toString(), (new StringResource(context, urlLabelKey)).toString(), (new ServiceLookupEvent(context, "", descriptor)).dispatch().getResult()), context);
        setTitle((new StringResource(context, titleFormatKey)).toString(content.toString()));
        packed = false;
        setSize(450, 400);
    }

    public ServiceDescriptor getServiceDescriptor2()
    {
        return ((ServiceDescriptorEditor)content).getServiceDescriptor();
    }

    private static char[] toKeyChars(String keyString) {
        char chars[] = keyString.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 11;
        return chars;
    }

    private static String decodeStrings(char chars[]) {
        int index = chars.length;
        for (int i = 0; index > i; i++) {
            chars[i] ^= ((char) (i % 5 != 0 ? ((char) (i % 5 != 1 ? ((char) (i % 5 != 2 ? ((char) (i % 5 != 3 ? 11 : 20)) : 122)) : 38)) : 32));
        }

        return (new String(chars)).intern();
    }
}
