package com.elrorio;

import com.elrorio.inet.ssh.protocol.messages.Message;

public class TransferEvent {
    private String name;
    private String path;
    private long length;
    private long offset;
    private int code;

    public TransferEvent(String name, String path, long length, long offset, int code) {
        if (name != null) {
            this.name = StringDecoder.clean(name);
        }
        if (path != null) {
            this.path = StringDecoder.clean(path);
        }
        this.length = length;
        this.offset = offset;
        this.code = code;
    }

    public String name() {
        return name;
    }

    public String path() {
        return path;
    }

    @Override
    public String toString() {
        FileEvent.getContext();
        StringBuilder sb = new StringBuilder();
        sb.append(labels[3])
                .append(name)
                .append(labels[4])
                .append(path)
                .append(labels[1])
                .append(length)
                .append(labels[0])
                .append(offset)
                .append(labels[2]);
        String result = sb.toString();
        if (!Message.getInitialized()) {
            FileEvent.setContext("");
        }
        return result;
    }

    public long length() {
        return length;
    }

    public long offset() {
        return offset;
    }

    public int code() {
        return code;
    }

    private static final String[] labels;

    // Builds the string table from the encoded literals.
    static {
        String[] targetArray = new String[5];
        int targetIndex = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char character = '\n';
        int position = -1;
        outer:
        while (true) {
            int key = 11;
            position++;
            String chunk = encoded.substring(position, position + character);
            int loopIndex = -1;
            while (true) {
                String decodedString = decode(key, toChars(chunk));
                switch (loopIndex) {
                    case 0:
                        targetArray[targetIndex++] = decodedString;
                        position += character;
                        if (position < encodedLength) {
                            character = encoded.charAt(position);
                            break;
                        }
                        labels = targetArray;
                        break outer;
                    default:
                        targetArray[targetIndex++] = decodedString;
                        position += character;
                        if (position < encodedLength) {
                            character = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = encoded.length();
                        character = '\u001c';
                        position = -1;
                        break;
                }
                key = 37;
                position++;
                chunk = encoded.substring(position, position + character);
                loopIndex = 0;
            }
        }
    }

    private static char[] toChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) c[0] ^= 0x43;
        return c;
    }

    // XOR-decodes the chunk with the key and a position-dependent mask.
    private static String decode(int i, char[] ca) {
        int k = i;
        int l = ca.length;
        char[] ch = ca;
        for (int m = 0; m < l; m++) {
            int mask = 0;
            switch (m % 7) {
                case 0:
                    mask = 27;
                    break;
                case 1:
                    mask = 75;
                    break;
                case 2:
                    mask = 3;
                    break;
                case 3:
                    mask = 27;
                    break;
                case 4:
                    mask = 40;
                    break;
                case 5:
                    mask = 10;
                    break;
                default:
                    mask = 67;
            }
            ch[m] = (char) (k ^ ch[m] ^ mask);
        }
        return new String(ch).intern();
    }
}
