package com.elrorio.inet.mft.subsystems.authentication.ntlm;

import com.elrorio.inet.mft.management.client.gui.requests.ClassRequestEvent;
import com.elrorio.inet.mft.management.client.gui.requests.DescriptorRequest;
import com.elrorio.inet.mft.management.client.gui.requests.ClassRequestEventHandler;
import com.elrorio.inet.mft.management.client.gui.requests.RequestListener;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.Disposable;
import com.elrorio.util.event.EventContext;

import java.util.logging.Level;
import java.util.logging.Logger;

public class NtlmServiceRequestListener implements Disposable, RequestListener, ClassRequestEventHandler {

	private final EventContext eventContext;

	public NtlmServiceRequestListener(EventContext eventContext) {
		Assert.notNull(eventContext);
		this.eventContext = eventContext;
		Logger.getLogger(strings[1]).log(Level.INFO, strings[0]);
		bindListeners();
	}

	public void dispose() {
		unbindListeners();
	}

	public void onDescriptorRequest(DescriptorRequest descriptorRequest) {

		ServiceDescriptor serviceDescriptor = descriptorRequest.getDescriptor();
		if (serviceDescriptor instanceof NtlmServiceDescriptor) {
			descriptorRequest.setComponent(new NtlmServiceDescriptorPanel(eventContext, descriptorRequest.getName(), (NtlmServiceDescriptor) serviceDescriptor));
		}
	}

	public void handle(ClassRequestEvent typeRequest) {

		Class serviceType = typeRequest.getType();
		if (AuthenticationServiceDescriptor.class.equals(serviceType)) {
			typeRequest.addItem(new NtlmServiceDescriptorPanel(eventContext, typeRequest.getName()));
		}
	}

	private void bindListeners() {

		eventContext.bind(DescriptorRequest.class, this);
		eventContext.bind(ClassRequestEvent.class, this);
	}

	private void unbindListeners() {

		eventContext.unbind(DescriptorRequest.class, this);
		eventContext.unbind(ClassRequestEvent.class, this);
	}
    private static final String[] strings = {
            decode(decodeChars("")),
            decode(decodeChars(""))
    };

    private static char[] decodeChars(String _str) {
        char[] chars = _str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0122;
        return chars;
    }

    // Decodes the obfuscated string constants.
    private static String decode(char[] _chars) {
        char[] chars = _chars;
        for (int i = 0, l = chars.length; i < l; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

}
