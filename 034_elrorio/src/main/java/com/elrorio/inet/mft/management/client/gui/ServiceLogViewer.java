package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.ServiceLogReader;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class ServiceLogViewer extends ContextLongTask {

    private static final String title = unmask(toMaskedChars(""));

    public ServiceLogViewer(EventContext context, String contentAsString, ServiceDescriptor service, LogConfiguration logSettings) {
        super(context, new StringResource(context, title).toString(),
                new ServiceLogReader(context, contentAsString, service, logSettings));
    }

    public void runToCompletion() throws Throwable {
        start();
        assertSuccess();

    }


    private static char[] toMaskedChars(String str) {
		char[] result = str.toCharArray();
        if (result.length < 2)
            result[0] ^= 0x3c;
        return result;
	}

	private static String unmask(char[] arr) {
		for (int i = 0, max = arr.length; i < max; i++) {
			switch (i % 5) {
				case 0 : arr[i] ^= 0x08; break;
				case 1 : arr[i] ^= 0x45; break;
				case 2 : arr[i] ^= 0x43; break;
				case 3 : arr[i] ^= 0x49; break;
				default: arr[i] ^= 0x3c; break;
			}
		}
		return new String(arr).intern();
	}
}
