package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.CreateServiceJob;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class CreateServiceTask extends BackgroundTask {

    private static final String taskTitle = decrypt(xorChars(""));

    public CreateServiceTask(EventContext context, String serviceName, ServiceDescriptor descriptor) {
        super(context, new StringResource(context, taskTitle).toString(), new CreateServiceJob(context, serviceName, descriptor));
    }

    public void runTask() throws Throwable {
        start();
        assertSuccess();
    }

    private static char[] xorChars(String s) {
        char[] original = s.toCharArray();
        if (original.length < 2) original[0] ^= 56;
        return original;
    }

    // XOR-decodes a string constant
    private static String decrypt(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++)
            chars[i] ^= (i % 5 == 0 ? '1' :
                    i % 5 == 1 ? 15 :
                            i % 5 == 2 ? 'z' :
                                    i % 5 == 3 ? 25 : '8');
        return new String(chars).intern();
    }
}
