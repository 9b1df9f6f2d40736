package com.elrorio.inet.mft.management.client.gui.domain.transport;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.ServiceConfigStep;
import com.elrorio.inet.mft.management.client.gui.common.ServiceEditStep;
import com.elrorio.inet.mft.management.client.gui.common.ServicePanel;
import com.elrorio.inet.mft.management.client.gui.requests.ClassRequestEvent;
import com.elrorio.inet.mft.management.client.gui.requests.ServiceDescriptorRequest;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

final class ServiceDialog extends StandardDialog {

	private static final String newTitle = decode(prepare(""));
	private static final String editTitle = decode(prepare(""));
	private static final String nameLabel = decode(prepare(""));
	private static final String typeLabel = decode(prepare(""));
	private static final String hostLabel;

	public ServiceDialog(EventContext context) {
		super(
				Registry.getFrame(),
				new StringResource(context, newTitle).toString(),
				new ServiceConfigStep(
					context,
					new StringResource(context, nameLabel).toString(),
					new StringResource(context, typeLabel).toString(),
					new StringResource(context, hostLabel).toString(),
					new ClassRequestEvent(context, "", TransportServiceDescriptor.class).fire().getItems(),
					true
				),
				context
		);
		packed = false;
		setSize(450, 450);
	}

	public ServiceDialog(EventContext context, ServiceDescriptor descriptor) {
		super(
				Registry.getFrame(),
				"",
				new ServiceEditStep(
					context,
					new StringResource(context, nameLabel).toString(),
					new StringResource(context, typeLabel).toString(),
					new ServiceDescriptorRequest(context, "", descriptor).fire().getResult()
				),
				context
		);
		setTitle(new StringResource(context, editTitle).toString(content.toString()));
		packed = false;
		setSize(450, 400);
	}

	public ServiceDescriptor getSelectedDescriptor() {
		return ((ServicePanel)content).getDescriptor();
	}

	// Prepares an encoded string constant for decoding
	private static char[] prepare(String key) {
		char[] keyChars = key.toCharArray();
		if (keyChars.length < 2) {
			keyChars[0] = (char) (keyChars[0] ^ 0x26);
		}
		return keyChars;
	}

	// Decodes a string constant with a repeating five-value XOR key
	private static String decode(char[] decoded) {
		for (int index = 0, len = decoded.length; index < len; index++) {
			switch (index % 5) {
				case 0: decoded[index] = (char) (decoded[index] ^ 0x7e); break;
				case 1: decoded[index] = (char) (decoded[index] ^ 0x67); break;
				case 2: decoded[index] = (char) (decoded[index] ^ 0x67); break;
				case 3: decoded[index] = (char) (decoded[index] ^ 0x17); break;
				case 4: decoded[index] = (char) (decoded[index] ^ 0x26); break;
			}
		}
		return new String(decoded).intern();
	}

	static {
		hostLabel = decode(prepare(""));
	}
}
