package com.elrorio.inet.mft;

import com.elrorio.inet.util.connection.Connection;

import java.io.InputStream;
import java.util.Map;

public class DropZone$UploadParameters {
        
        public final InputStream in;
        public final String destinationFilename;
        public final String serverHost;
        public final int serverPort;
        public final String clientHost;
        public final int clientPort;
        public final Map<String, Object> eventAttributes;

        public DropZone$UploadParameters(InputStream in, String destinationFilename, String serverHost, int serverPort,
                                String clientHost, int clientPort, Map<String, Object> eventAttributes)
        {
            this.in = in;
            this.destinationFilename = destinationFilename;
            this.serverHost = serverHost;
            this.serverPort = serverPort;
            this.clientHost = clientHost;
            this.clientPort = clientPort;
            this.eventAttributes = eventAttributes;
        }

        public DropZone$UploadParameters(InputStream in, String destinationFilename, Connection connection,
                                Map<String, Object> eventAttributes)
        {
            this(in, destinationFilename, connection.getLocalAddress(), connection.getLocalPort(),
                    connection.getRemoteAddress(), connection.getRemotePort(), eventAttributes);
        }

        @Override
        public String toString() {
            return labels[3] + in + labels[1] + destinationFilename + '\'' + labels[0] + serverHost + '\'' + labels[5] + serverPort + labels[2] + clientHost + '\'' + labels[4] + clientPort + '}';
        }

        private static final String[] labels;
        static {
            labels = new String[]{ fromXorChars(toXorChars("")),
                    fromXorChars(toXorChars("")),
                    fromXorChars(toXorChars("")),
                    fromXorChars(toXorChars("")),
                    fromXorChars(toXorChars("")),
                    fromXorChars(toXorChars("")) };
        }
        private static char[] toXorChars(String str) {
            char[] chars = str.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= '\u0001';
            }
            return chars;
        }
        private static String fromXorChars(char[] chars) {
            for (int i = 0, n = chars.length; i < n; i++) {
                switch (i % 5) {
                    case 0:
                        chars[i] ^= 27;
                        break;
                    case 1:
                        chars[i] ^= 'Q';
                        break;
                    case 2:
                        chars[i] ^= '.';
                        break;
                    case 3:
                        chars[i] ^= 'b';
                        break;
                    default:
                        chars[i] ^= '\u0001';
                        break;
                }
            }
            return new String(chars).intern();
        }
    }
