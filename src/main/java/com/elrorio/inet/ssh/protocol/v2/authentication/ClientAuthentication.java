package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.inet.ssh.protocol.v2.transport.TransportConnection;

public interface ClientAuthentication {

    void applyTo(TransportConnection connection, String serviceName) throws Exception;

    class PartialSuccessException extends Exception {

        private static final long serialVersionUID = -7082299889016575025L;
        private static final String MESSAGE;

        // decodes the obfuscated message
        static {
            char[] chars = "".toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 8;
                        break;
                    case 1:
                        mask = 74;
                        break;
                    case 2:
                        mask = 1;
                        break;
                    case 3:
                        mask = 31;
                        break;
                    case 4:
                        mask = 72;
                        break;
                    case 5:
                        mask = 39;
                        break;
                    default:
                        mask = 18;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (67 ^ mask));
            }
            MESSAGE = new String(chars).intern();
        }

        public PartialSuccessException() {
            super(MESSAGE);
        }

    }

    class InvalidCredentialsException extends Exception {

        private static final long serialVersionUID = -5286313697452543134L;
        private static final String MESSAGE;

        // decodes the obfuscated message
        static {
            char[] chars = "".toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 38;
                        break;
                    case 1:
                        mask = 92;
                        break;
                    case 2:
                        mask = 31;
                        break;
                    case 3:
                        mask = 36;
                        break;
                    case 4:
                        mask = 24;
                        break;
                    case 5:
                        mask = 52;
                        break;
                    default:
                        mask = 106;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (53 ^ mask));
            }
            MESSAGE = new String(chars).intern();
        }

        public InvalidCredentialsException() {
            super(MESSAGE);
        }

    }
}
