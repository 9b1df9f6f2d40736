package com.elrorio.inet.mft.management.client.gui.domain.datastore;

import com.elrorio.inet.mft.management.client.gui.common.ManagementTask;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.ServiceUpdateTask2;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class DatastoreTask extends ManagementTask {

    private static final String title = decode(decodeChars(""));

    public DatastoreTask(EventContext context, String domain, ServiceDescriptor descriptor, ServiceDescriptor newDescriptor) {
        super(context, new StringResource(context, title).toString(), new ServiceUpdateTask2(context, domain, descriptor, newDescriptor, true));
    }

    public void runTask() throws Throwable {
        start();
        assertSuccess();
    }

    private static char[] decodeChars(String data) {
        char[] value = data.toCharArray();
        if (value.length < 2) value[0] ^= 0x29;
        return value;
    }

    private static String decode(char[] value) {
        for (int i = 0, length = value.length; length > i; i++) value[i] ^= i % 5 == 0 ? 0x20 : i % 5 == 1 ? 0x5c : i % 5 == 2 ? 0x28 : i % 5 == 3 ? 0x7b : 0x29;
        return new String(value).intern();
    }
}
