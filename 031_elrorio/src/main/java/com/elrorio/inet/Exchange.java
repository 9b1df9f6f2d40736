package com.elrorio.inet;

import com.elrorio.Visitor;

import java.io.InputStream;
import java.util.Arrays;

    public class Exchange extends AbstractMessage<MessageHandler> {

        private static final String[] strings = {
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")), };

        public Exchange(String from, String to, RadixValue[] values, InputStream body) {
            super(to, from, values, body);
        }

        @Override
        public void handle(MessageHandler handler, Visitor<MessageContext> filter) {
            handler.handle(this, filter);
        }

        @Override
        public String toString() {
            return strings[0] + from + '\'' + strings[1] + to + '\'' + strings[3] + (Arrays.toString(values)) + strings[2] + body +
                    '}';
        }
        //解密字节码转换
        private static char[] decodeChars(String string) {
            char[] stringChars = string.toCharArray();
            if (stringChars.length < 2) {
                stringChars[0] ^= '=';
            }
            return stringChars;
        }
        //字节码为String
        private static String decodeString(char[] stringChars) {
            for (int i = 0, length = stringChars.length; i < length; i++) {
                switch (i % 5) {
                    case 0: {
                        stringChars[i] = (char) (stringChars[i] ^ 'o');
                        break;
                    }
                    case 1: {
                        stringChars[i] = (char) (stringChars[i] ^ 'b');
                        break;
                    }
                    case 2: {
                        stringChars[i] = (char) (stringChars[i] ^ '\u0013');
                        break;
                    }
                    case 3: {
                        stringChars[i] = (char) (stringChars[i] ^ '\u0001');
                        break;
                    }
                    default: {
                        stringChars[i] = (char) (stringChars[i] ^ '=');
                    }
                }
            }
            return new String(stringChars).intern();
        }
    }
