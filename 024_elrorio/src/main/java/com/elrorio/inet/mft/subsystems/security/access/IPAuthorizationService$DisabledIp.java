package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.transfer.TokenRequest;
import com.elrorio.util.event.EventContext;

class IPAuthorizationService$DisabledIp {

    private final String ip;
    private final long enablingTime;

    private static final String[] lookupStrings;
    static {
        String[] values = new String[2];
        values[0] = decodeXor(toXorChars(""));
        values[1] = decodeXor(toXorChars(""));
        lookupStrings = values;
    }

    IPAuthorizationService$DisabledIp(String ip, long restoringTimeout) {
        this.ip = ip;
        this.enablingTime = System.currentTimeMillis() + restoringTimeout;
    }

    public boolean enablingAllowed() {
        return enablingTime <= System.currentTimeMillis();
    }

    public void enable(EventContext context) throws Exception {
        context.post(new TokenRequest(ip));
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        IPAuthorizationService$DisabledIp that = (IPAuthorizationService$DisabledIp) o;

        return ip.equals(that.ip);
    }

    public int hashCode() {
        return ip.hashCode();
    }

    public String toString() {
        return lookupStrings[0] + ip + '\'' + lookupStrings[1] + enablingTime + "";
    }

    // String constants are stored XOR-encoded and decoded on class initialization
    private static char[] toXorChars(String chars) {
        char[] c = chars.toCharArray();
        if (c.length < 2)
            c[0] ^= 0x5a;
        return c;
    }

    private static String decodeXor(char[] encoded) {
        int i = 0, l = encoded.length;
        for (; i < l; ++i)
            encoded[i] ^= "\016u\020\026Z".charAt(i % 5);
        return new String(encoded).intern();
    }

}
