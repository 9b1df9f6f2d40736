package com.elrorio.inet;

import com.elrorio.inet.sftp.protocol.messages.Message;

import java.net.InetAddress;

    public class InetEndpoint3 extends Endpoint {
    
        private static final String[] strings = {
                decodeString(decodeChars("")),
                decodeString(decodeChars("")), };
    
        public InetEndpoint3(InetAddress address, int port) {
            super(address, port);
        }
        
        @Override
        public String toString() {
            int glob = Counters.count;
            String out = strings[1] + address + strings[0] + port + '}';
            if (Message.flag) {
                glob++;
                Counters.count = glob;
            }
            return out;
        }
    
        //解密字节码转换
        private static char[] decodeChars(String string) {
            char[] stringChars = string.toCharArray();
            if (stringChars.length < 2) {
                stringChars[0] ^= 'g';
            }
            return stringChars;
        }
    
        //字节码为String
        private static String decodeString(char[] stringChars) {
            for (int i = 0, length = stringChars.length; i < length; i++) {
                switch (i % 5) {
                    case 0: {
                        stringChars[i] = (char) (stringChars[i] ^ '\u0013');
                        break;
                    }
                    case 1: {
                        stringChars[i] = (char) (stringChars[i] ^ ';');
                        break;
                    }
                    case 2: {
                        stringChars[i] = (char) (stringChars[i] ^ '\u000e');
                        break;
                    }
                    case 3: {
                        stringChars[i] = (char) (stringChars[i] ^ 'J');
                        break;
                    }
                    default: {
                        stringChars[i] = (char) (stringChars[i] ^ 'g');
                    }
                }
            }
            return new String(stringChars).intern();
        }
    }
