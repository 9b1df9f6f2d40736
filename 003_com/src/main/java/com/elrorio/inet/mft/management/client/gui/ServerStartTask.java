package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.ServerStartOperation;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class ServerStartTask
extends BackgroundTask2 {
    private static final String titleKey = decode(ServerStartTask.toXorChars(""));

    public ServerStartTask(EventContext eventContext, String description, String command) {
        super(eventContext, new StringResource(eventContext, titleKey).toString(), new ServerStartOperation(eventContext, description, command));
    }

    public void runTask() throws Throwable {
        this.start();
        this.assertSuccess();
    }

    // XOR-decodes an obfuscated string constant
    private static char[] toXorChars(String source) {
        char[] cArray = source.toCharArray();
        if (cArray.length < 2) {
            char c = cArray[0];
            c = (char)(c ^ 0x4A);
            cArray[0] = c;
        }
        return cArray;
    }

    private static String decode(char[] cArray) {
        for (int i = 0; i < cArray.length; ++i) {
            char mask;
            switch (i % 5) {
                case 0: {
                    mask = 121;
                    break;
                }
                case 1: {
                    mask = 105;
                    break;
                }
                case 2: {
                    mask = 27;
                    break;
                }
                case 3: {
                    mask = 24;
                    break;
                }
                default: {
                    mask = 74;
                }
            }
            cArray[i] = (char)(cArray[i] ^ mask);
        }
        return new String(cArray).intern();
    }
}
