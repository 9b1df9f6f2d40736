package com.elrorio;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class FileEvent {
    public static final int KIND_ZERO = 0;
    public static final int KIND_ONE = 1;

    private String source;
    private String destination;
    private int type;
    private int code;
    private int status;
    private long transferred;
    private long total;
    private FileTransfer transfer;
    private static String context;

    public FileEvent(String source, String destination, int type) {
        this(source, destination, type, -1, -1);
    }

    public FileEvent(String source, String destination, int type, int code, int status) {
        this.source = StringDecoder.clean(source);
        this.destination = StringDecoder.clean(destination);
        this.type = type;
        this.code = code;
        this.status = status;
    }

    public FileEvent(String source, String destination, int type, int code, int status, long transferred, long total,
                     FileTransfer transfer) {
        String context = FileEvent.getContext();
        this.source = StringDecoder.clean(source);
        this.destination = StringDecoder.clean(destination);
        this.type = type;
        this.code = code;
        this.status = status;
        this.transferred = transferred;
        this.total = total;
        this.transfer = transfer;
        if (context == null) Message.setInitialized(Message.getInitialized());
    }

    public String source() {
        return source;
    }

    public String destination() {
        return destination;
    }

    public FileTransfer transfer() {
        return transfer;
    }

    public int type() {
        return type;
    }

    public int code() {
        return code;
    }

    public int status() {
        return status;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(labels[0])
                .append(source)
                .append(labels[3])
                .append(destination)
                .append(labels[4])
                .append(type == KIND_ONE ? labels[1] : labels[2] + code);
        return stringBuilder.toString();
    }

    public long transferred() {
        return transferred;
    }

    public void setTransferred(long transferred) {
        this.transferred = transferred;
    }

    public long total() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public static void setContext(String context) {
        FileEvent.context = context;
    }

    public static String getContext() {
        return context;
    }

    private static final String[] labels;

    // Builds the string table from the encoded literals.
    static {
        String[] targetArray = new String[5];
        int targetIndex = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        setContext("");
        char character = '\u001c';
        int position = -1;
        outer:
        while (true) {
            int key = 70;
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
                        character = '\r';
                        position = -1;
                        break;
                }
                key = 54;
                position++;
                chunk = encoded.substring(position, position + character);
                loopIndex = 0;
            }
        }
    }

    private static char[] toChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) c[0] ^= 0x1d;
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
                    mask = 5;
                    break;
                case 1:
                    mask = 51;
                    break;
                case 2:
                    mask = 76;
                    break;
                case 3:
                    mask = 20;
                    break;
                case 4:
                    mask = 59;
                    break;
                case 5:
                    mask = 77;
                    break;
                default:
                    mask = 29;
            }
            ch[m] = (char) (k ^ ch[m] ^ mask);
        }
        return new String(ch).intern();
    }
}
