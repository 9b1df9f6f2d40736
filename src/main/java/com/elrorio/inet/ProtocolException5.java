package com.elrorio.inet;

public class ProtocolException5 extends WrappedException {

        private static final long serialVersionUID = 4751091155634797096L;

        private static final String defaultMessage = decodeString(decodeChars(""));

        /**
         * Default constructor creates a protocol exception with default message.
         */
        public ProtocolException5() {
                super(defaultMessage);
        }

        private static char[] decodeChars(String s) {
                final char[] chars = s.toCharArray();
                if (chars.length < 2) {
                        chars[0] = (char) (chars[0] ^ 6);
                }
                return chars;
        }

        private static String decodeString(final char[] chars) {
                for (int i = 0, len; i < (len = chars.length); i++)
                        chars[i] = (char) (chars[i] ^ (
                                i % 5 == 0 ? 17 :
                                        i % 5 == 1 ? 72 :
                                                i % 5 == 2 ? 48 :
                                                        i % 5 == 3 ? 23 :
                                                                6
                        ));
                return (new String(chars)).intern();
        }
}
