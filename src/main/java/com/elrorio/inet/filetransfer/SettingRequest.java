package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class SettingRequest implements Request<SettingRequestHandler> {

    private final String name;
    private final String value;

    public SettingRequest(String name, String value) {
        Assert.notNull(name);
        this.name = name;
        Assert.isValidString(value);
        this.value = value;
    }

    public boolean accept(SettingRequestHandler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String toString() {
        return (new StringBuilder()).append(strings[1]).append(name).append('\'').append(strings[0]).append(value)
                .append('\'').append('}').toString();
    }

    private static final String strings[] = {decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    private static char[] decodeChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2)
            ac[0] ^= 0xd;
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
                    k = 13;
                    break;

                case 1:
                    k = 11;
                    break;

                case 2:
                    k = 28;
                    break;

                case 3:
                    k = 110;
                    break;

                case 0:
                    k = 57;
                    break;
            }
            ac1[j] = (char) (c ^ k);
        }

        return (new String(ac1)).intern();
    }

}
