package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.DomainListActivity;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

public final class DomainListTask extends ContextLongTask {

    public DomainListTask(EventContext context) {
        super(context, new StringResource(context, DomainListTask.titleKey).toString(), true, new DomainListActivity(context));
    }

    public DomainDescriptor[] getDomains() {
        DomainListActivity activity = (DomainListActivity)this.activity;
        return activity.getDomains();
    }

    public DomainListTask execute() throws Throwable {
        start();
        assertSuccess();
        return this;
    }

    private static final String titleKey = fromXorChars(toXorChars(""));


    private static char[] toXorChars(String data) {
        char[] cs = data.toCharArray();
        if (cs.length < 2)
            cs[0] = (char)(0x00000036 ^ cs[0]);
        return cs;
    }

    // Decodes an obfuscated string constant.
    private static String fromXorChars(char[] data) {
        int n = data.length;
        char[] cs = data;
        for (int i = 0; n > i; ++i) {
            cs[i] = (char)(cs[i] ^ ((i % 5) == 0 ? 62 : ((i % 5) == 1 ? 38 : ((i % 5) == 2 ? 43 : ((i % 5) == 3 ? 100 : 54)))));
        }
        return new String(cs).intern();
    }
}
