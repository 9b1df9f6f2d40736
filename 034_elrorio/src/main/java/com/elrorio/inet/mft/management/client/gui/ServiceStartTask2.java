package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.ServiceOperation;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class ServiceStartTask2
        extends ContextLongTask {

	private static final String titleKey;
	
	public ServiceStartTask2(EventContext context, ServiceDescriptor descriptor) {
		super(context, new StringResource(context, titleKey).toString(), new ServiceOperation(context, descriptor));
	}

	public void execute() throws Throwable {
		start();
		assertSuccess();
	}
	
	static {
		titleKey = unmask(toMaskedChars(""));
	}

    private static char[] toMaskedChars(String s) {
        char[] buf = s.toCharArray();
        if (buf.length < 2) {
            buf[0] ^= 0x36;
        }
        return buf;
    }

    private static String unmask(char[] cb) {
        for (int i = 0, j = cb.length; i < j; i++) {
            switch (i % 5) {
                case 0:
                    cb[i] ^= 0x29;
                    break;
                case 1:
                    cb[i] ^= 0x39;
                    break;
                case 2:
                    cb[i] ^= 0x21;
                    break;
                case 3:
                    cb[i] ^= 0xe;
                    break;
                default:
                    cb[i] ^= 0x36;
                    break;
            }
        }
        return new String(cb).intern();
    }

}
