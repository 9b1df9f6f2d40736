package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.DeleteAccountTask;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class SyncTaskRunner
        extends ResourceTask {

    private static final String titleKey;
    static {
        titleKey = SyncTaskRunner.decodeChars(SyncTaskRunner.encodeChars(""));
    }

    public SyncTaskRunner(EventContext context, String groupName, String accountName) {
        super(context, new StringResource(context, titleKey).toString(), new DeleteAccountTask(context, groupName, accountName));
    }

    public void runAndWait()
            throws Throwable {
        start();
        assertSuccess();
    }
    private static char[] encodeChars(String string) {
        char[] charArray = string.toCharArray();
        if (charArray.length < 2) {
            char[] cArray = charArray;
            int n = 0;
            char c = charArray[0];
            int n2 = 36;
            cArray[n] = (char)(c ^ n2);
        }
        return charArray;
    }

    private static String decodeChars(char[] cArray) {
        char[] cArray2 = cArray;
        int n = cArray.length;
        for (int i = 0; n > i; ++i) {
            char[] cArray3 = cArray2;
            int n2 = i;
            char c = cArray2[n2];
            int n3;
            switch (i % 5) {
                case 0: {
                    n3 = 16;
                    break;
                }
                case 1: {
                    n3 = 103;
                    break;
                }
                case 2: {
                    n3 = 81;
                    break;
                }
                case 3: {
                    n3 = 80;
                    break;
                }
                default: {
                    n3 = 36;
                }
            }
            cArray3[n2] = (char)(c ^ n3);
        }
        return new String(cArray2).intern();
    }

}
