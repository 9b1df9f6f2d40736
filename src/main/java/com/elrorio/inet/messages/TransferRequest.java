package com.elrorio.inet.messages;

import com.elrorio.Duration;
import com.elrorio.MessageConnection;
import com.elrorio.Preconditions;

public class TransferRequest extends VisitableMessage<OpenMessageVisitor> {

    public final String name;

    public final long offset;

    public final Duration mode;

    public final boolean append;

    private static final String[] labels;

    public final boolean resume;

    static {
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u001c';
        int index = -1;
        int key = 87;
        boolean lastPart = false;
        // each packed string holds length-prefixed chunks, decoded with that part's key
        while (true) {
            index++;
            decoded[count++] = decodeString(key, decodeChars(packed.substring(index, index + chunkLength)));
            if ((index += chunkLength) < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0017';
            index = -1;
            key = 48;
            lastPart = true;
        }
        labels = decoded;
    }

    public TransferRequest(String name, long offset, Duration mode, boolean append, boolean resume) {
        Preconditions.requireNonNull((Object) name);
        this.name = name;
        this.offset = offset;
        Preconditions.requireNonNull(mode);
        this.mode = mode;
        this.append = append;
        this.resume = resume;
    }


    @Override
    public void accept(OpenMessageVisitor visitor, MessageConnection<GlobalState> connection) {
        visitor.visit(this, connection);
    }


    @Override
    public String toString() {
        return "" + labels[3] + name + '\'' + labels[2] + offset + labels[4] + mode + labels[0] + append + labels[1] + resume + '}';
    }

    private static char[] decodeChars(String res) {
        char[] chars = res.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 87;
        }

        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        char[] decoded = chars;

        for(int i = 0; i < decoded.length; ++i) {
            decoded[i] = (char)(decoded[i] ^ (key ^ (i % 7 == 0 ? 99 : (i %
                    7 == 1 ? 5 : (i % 7 == 2 ? 16 : (i %
                    7 == 3 ? 7 : (i % 7 == 4 ? 108 : (i %
                    7 == 5 ? 51 : 87))))))));
        }

        return (new String(decoded)).intern();
    }
}
