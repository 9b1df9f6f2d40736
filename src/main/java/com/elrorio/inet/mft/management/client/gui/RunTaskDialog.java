package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.ServerTask;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class RunTaskDialog extends ResourceTask {
    private static final String titleKey = decode(toCharArray(""));

    public RunTaskDialog(EventContext context, String host, String port) {
        super(context, new StringResource(context, titleKey).toString(), new ServerTask(context, host, port));
    }

    public void runTask() throws Throwable {
        start();
        assertSuccess();
    }

    private static char[] toCharArray(String s) {
        char[] res = s.toCharArray();
        int len = res.length;
        if (len < 2) {
            res[0] ^= 0x2e;
        }
        return res;
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(char[] s) {
        char[] res = s;
        int len = res.length;
        for(int i = 0; len > i; i++) {
            res[i] = (char)(res[i] ^
                (new int[]{
                    120, 20, 1, 78, 46
                })[i%5]);
        }
        return new String(res).intern();
    }
}
