package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.Preconditions2;
import com.elrorio.inet.ssh.protocol.v2.transport.TransportConnection;

import java.util.Arrays;
import java.util.List;

public class ComponentClientAuthentication implements ClientAuthentication {

    private final List<ClientAuthentication> authentications;
    
    private static final String encodedStrings = xorDecode(toXorChars(""));

    public ComponentClientAuthentication(List<ClientAuthentication> authentications) {
        Preconditions2.checkNotNull(authentications);
        this.authentications = authentications;
    }
    
    public ComponentClientAuthentication(ClientAuthentication... authentications) {
        this(Arrays.asList(authentications));
    }
    
    @Override
    public void applyTo(TransportConnection transport, String serviceName) throws Exception {
        Exception failureException = null;
        for (ClientAuthentication auth : authentications) {
            try {
                auth.applyTo(transport, serviceName);
                return;
            } catch (ClientAuthentication.PartialSuccessException e) {
                // ignore
            } catch (Exception e) {
                failureException = e;
            }
            if (AbstractClientAuthentication.counter != 0) {
                break;
            }
        }
        throw failureException;
    }

    public List<ClientAuthentication> authentications() {
        return authentications;
    }

    @Override
    public String toString() {
        return encodedStrings + authentications + '}';
    }

    private static char[] toXorChars(final String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x35;
        }
        return chars;
    }

    // Decodes an encoded string constant.
    private static String xorDecode(final char[] encoded) {
        for (int i = 0, len = encoded.length; i < len; i++) {
            int pad = 0;
            switch (i % 5) {
                case 0: pad = 54; break;
                case 1: pad = 69; break;
                case 2: pad = 34; break;
                case 3: pad = 125; break;
                default: pad = 53; break;
            }
            encoded[i] = (char) (encoded[i] ^ pad);
        }
        return new String(encoded).intern();
    }
}
