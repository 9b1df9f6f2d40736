package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class FailoverSyncStateRequest implements Request<FailoverSyncStateRequestHandler> {

    public boolean accept(FailoverSyncStateRequestHandler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String toString() {
        return strings + state + '}';
    }

    public FailoverSyncState state;
    private static final String strings = decodeString(decodeChars(""));

    private static char[] decodeChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2)
            ac[0] ^= 0x3a;
        return ac;
    }

    private static String decodeString(char ac[]) {
        char ac1[] = ac;
        int i = ac.length;
        for (int j = 0; i > j; j++) {
            char c = ac1[j];
            int k;
            switch (j % 5) {
                default:
                    k = 58;
                    break;

                case 1:
                    k = 24;
                    break;

                case 2:
                    k = 71;
                    break;

                case 3:
                    k = 105;
                    break;

                case 0:
                    k = 1;
                    break;
            }
            ac1[j] = (char) (c ^ k);
        }

        return (new String(ac1)).intern();
    }

}
