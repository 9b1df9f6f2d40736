package com.elrorio.inet.mft.management.client.gui.domain.transport;

import com.elrorio.inet.transfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.ServiceDescriptorEditor;
import com.elrorio.inet.mft.management.client.gui.common.ServiceEditPanel;
import com.elrorio.inet.mft.management.client.gui.common.ServiceStepPanel;
import com.elrorio.inet.mft.management.client.gui.requests.ComponentRequestEvent;
import com.elrorio.inet.mft.management.client.gui.requests.ServiceDescriptorRequest;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

final class ServiceDialog extends StandardDialog {

    private static final String newTitle = decode(toKeyChars(""));
    private static final String editTitle = decode(toKeyChars(""));
    private static final String firstLabel = decode(toKeyChars(""));
    private static final String secondLabel = decode(toKeyChars(""));
    private static final String thirdLabel = decode(toKeyChars(""));

    public ServiceDialog(EventContext context) {
        super(Registry.getFrame(), new StringResource(context, newTitle).toString(),
                new ServiceStepPanel(context,
                        new StringResource(context, firstLabel).toString(),
                        new StringResource(context, secondLabel).toString(),
                        new StringResource(context, thirdLabel).toString(),
                        new ComponentRequestEvent(context, "", TransportServiceDescriptor.class).send().getResult(),
                        true),
                context);

        packed = false;
        setSize(450, 450);
    }

    public ServiceDialog(EventContext context, ServiceDescriptor descriptor) {
        super(Registry.getFrame(), "",
                new ServiceEditPanel(context,
                        new StringResource(context, firstLabel).toString(),
                        new StringResource(context, secondLabel).toString(),
                        new ServiceDescriptorRequest(context, "", descriptor).send().getResult()),
                context);

        setTitle(new StringResource(context, editTitle).toString(content.toString()));

        packed = false;
        setSize(450, 400);
    }

    public ServiceDescriptor getDescriptor() {
        return ((ServiceDescriptorEditor) content).getDescriptor();
    }

	// Decodes an obfuscated string constant.
	private static char[] toKeyChars(String string) {
	char[] chars = string.toCharArray();
	if (chars.length < 2) {
		chars[0] ^= 66;
	}
	return chars;
	}
	
	private static String decode(char[] chars) {
	for (int i = 0, length = chars.length; i < length; i++) {
		int xor;
		switch (i % 5) {
		case 0:
			xor = 125;
			break;
		case 1:
			xor = 125;
			break;
		case 2:
			xor = 111;
			break;
		case 3:
			xor = 117;
			break;
		default:
			xor = 66;
			break;
		}
		chars[i] ^= xor;
	}
	return new String(chars).intern();
	}

}
