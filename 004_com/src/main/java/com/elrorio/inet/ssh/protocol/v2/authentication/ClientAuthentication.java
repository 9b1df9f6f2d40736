package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.inet.ssh.protocol.v2.transport.TransportConnection;

public interface ClientAuthentication {

    void applyTo(TransportConnection transport, String serviceName) throws Exception;

    public class InvalidCredentialsException extends Exception {

        private static final long serialVersionUID = -5286313697452543134L;

        private static final String encodedString = xorDecode(toXorChars(""));

        public InvalidCredentialsException() {
            super(encodedString);
        }

        private static char[] toXorChars(final String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x3a;
            }
            return chars;
        }

        // Decodes an encoded string constant.
        private static String xorDecode(final char[] encoded) {
            for (int i = 0, len = encoded.length; i < len; i++) {
                int pad = 0;
                switch (i % 5) {
                    case 0: pad = 116; break;
                    case 1: pad = 103; break;
                    case 2: pad = 103; break;
                    case 3: pad = 110; break;
                    default: pad = 58; break;
                }
                encoded[i] = (char) (encoded[i] ^ pad);
            }
            return new String(encoded).intern();
        }
    }

    public class PartialSuccessException extends Exception {

        private static final long serialVersionUID = -7082299889016575025L;

        private static final String encodedString = xorDecode(toXorChars(""));

        public PartialSuccessException() {
            super(encodedString);
        }

        private static char[] toXorChars(final String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x47;
            }
            return chars;
        }

        // Decodes an encoded string constant.
        private static String xorDecode(final char[] encoded) {
            for (int i = 0, len = encoded.length; i < len; i++) {
                int pad = 0;
                switch (i % 5) {
                    case 0: pad = 50; break;
                    case 1: pad = 12; break;
                    case 2: pad = 63; break;
                    case 3: pad = 62; break;
                    default: pad = 71; break;
                }
                encoded[i] = (char) (encoded[i] ^ pad);
            }
            return new String(encoded).intern();
        }
    }
}
