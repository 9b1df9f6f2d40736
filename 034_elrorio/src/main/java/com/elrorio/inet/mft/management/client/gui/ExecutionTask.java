package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.ExecutionActivity;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class ExecutionTask extends ContextLongTask {

    public ExecutionTask(EventContext context, String name, String registryKey) {
        super(context, new StringResource(context, ExecutionTask.titleKey).toString(), new ExecutionActivity(context, name, registryKey));
    }

    public void execute() throws Throwable {
        start();
        assertSuccess();
    }

    private static final String titleKey = fromXorChars(toXorChars(""));


    private static char[] toXorChars(String data) {
        char[] cs = data.toCharArray();
        if (cs.length < 2)
            cs[0] = (char)(0x0000006A ^ cs[0]);
        return cs;
    }

    // Decodes an obfuscated string constant.
    private static String fromXorChars(char[] data) {
        int n = data.length;
        char[] cs = data;
        for (int i = 0; n > i; ++i) {
            cs[i] = (char)(cs[i] ^ ((i % 5) == 0 ? 95 : ((i % 5) == 1 ? 46 : ((i % 5) == 2 ? 45 : ((i % 5) == 3 ? 125 : 106)))));
        }
        return new String(cs).intern();
    }
}
