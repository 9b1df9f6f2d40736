package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.net.TransportAddress;

public class TransportAddressRequest implements Request<TransportAddressRequestHandler> {

    public final TransportAddress address;
    public final long timeout;
    public final String host;
    public final String label;
    public final IPSubstitutor substitutor;
    public final boolean secure;

    public TransportAddressRequest(TransportAddress address, long timeout, String host, String label, IPSubstitutor substitutor, boolean secure) {
        Assert.notNull(address);
        this.address = address;
        this.timeout = timeout;
        this.host = host;
        this.label = label;
        Assert.notNull(substitutor);
        this.substitutor = substitutor;
        this.secure = secure;
    }

    public boolean accept(TransportAddressRequestHandler handler, EventContext context) throws RequestException {
        handler.handleRequest(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    @Override
    public String toString() {
        return strings[0] + address + strings[3] + timeout + strings[2] + host + '\'' + strings[5] + strings[4] + substitutor + strings[1] + secure + '}';
    }
    private static final String[] strings = new String[]{
        TransportAddressRequest.decryptString(TransportAddressRequest.toXorChars("")),
        TransportAddressRequest.decryptString(TransportAddressRequest.toXorChars("")),
        TransportAddressRequest.decryptString(TransportAddressRequest.toXorChars("")),
        TransportAddressRequest.decryptString(TransportAddressRequest.toXorChars("")),
        TransportAddressRequest.decryptString(TransportAddressRequest.toXorChars("")),
        TransportAddressRequest.decryptString(TransportAddressRequest.toXorChars(""))
    };

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x7c;
        return chars;
    }

    // XOR-decodes a string constant with a rotating five-value key
    private static String decryptString(char[] ca) {
        int i = 0;
        for (int n = ca.length; n > i; i++) {
            ca[i] = (char) (ca[i] ^ (char) (i % 5 == 0 ? 68 : i % 5 == 1 ? 2 : i % 5 == 2 ? 63 : i % 5 == 3 ? 81 : 124));
        }
        return new String(ca).intern();
    }
}
