package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.util.Internal;
import com.elrorio.inet.ssh.protocol.v2.transport.TransportConnection;

public interface ClientAuthentication {

    void applyTo(TransportConnection connection, String sshUserAuth) throws Exception;

    @Internal
    class InvalidCredentialsException extends Exception {

        private static final long serialVersionUID = -5286313697452543134L;

        private static final String defaultMessage = decodeString(92, decodeChars(""));

        public InvalidCredentialsException() {
            super(defaultMessage);
        }

    private static char[] decodeChars(String s) {
        int l = s.length();
        char[] c = s.toCharArray();
        if (l < 2) c[0] = (char) (c[0] ^ 0x61);
        return c;
    }

    private static String decodeString(int k, char[] c) {
        int l = c.length;
        for (int i = 0; l > i; i++) {
            int j = c[i];
            switch (i % 7) {
                case 0: j = j ^ k ^ 0x57;          break;
                case 1: j = j ^ k ^ 0x4a;          break;
                case 2: j = j ^ k ^ 0x4f;          break;
                case 3: j = j ^ k ^ 0x46;          break;
                case 4: j = j ^ k ^ 0x71;          break;
                case 5: j = j ^ k ^ 0x3c;          break;
                default: j = j ^ k ^ 0x61;
            }
            c[i] = (char) j;
        }
        return new String(c).intern();
    }
}

    @Internal
    class PartialSuccessException extends Exception {

        private static final long serialVersionUID = -7082299889016575025L;

        private static final String defaultMessage = decodeString(64, decodeChars(""));

        public PartialSuccessException() {
            super(defaultMessage);
        }

    private static char[] decodeChars(String s) {
        int l = s.length();
        char[] c = s.toCharArray();
        if (l < 2) c[0] = (char) (c[0] ^ 0xf);
        return c;
    }

    private static String decodeString(int k, char[] c) {
        int l = c.length;
        for (int i = 0; l > i; i++) {
            int j = c[i];
            switch (i % 7) {
                case 0: j = j ^ k ^ 0x7d;          break;
                case 1: j = j ^ k ^ 0x5e;          break;
                case 2: j = j ^ k ^ 0x56;          break;
                case 3: j = j ^ k ^ 0x1b;          break;
                case 4: j = j ^ k ^ 0x65;          break;
                case 5: j = j ^ k ^ 0x15;          break;
                default: j = j ^ k ^ 0xf;
            }
            c[i] = (char) j;
        }
        return new String(c).intern();
    }
}
}
