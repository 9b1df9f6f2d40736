package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;

import java.io.InputStream;
import java.util.Arrays;

public class FileMessage extends IcapRequest<MessageVisitor> {

    public FileMessage(String code, String format, HeaderLine[] headers, InputStream body) {
        super(format, code, headers, body);
    }

    @Override
    public void accept(MessageVisitor visitor, MessageConnection<IcapMessage> connection) {
        visitor.handle(this, connection);
    }

    @Override
    public String toString() {
        getFlags();

        String err = new StringBuilder()
          .append(strings[2])
          .append(code)
          .append('\'')
          .append(strings[0])
          .append(format)
          .append('\'')
          .append(strings[3])
          .append(Arrays.toString(headers))
          .append(strings[1])
          .append(body)
          .append('}')
          .toString();

        if (Parameters.getFlag() != null) {
            setFlags(new String[5]);
        }
        return err;
    }

    private static String[] flags;
    private static final String[] strings;

    public static void setFlags(String[] flags) {
        FileMessage.flags = flags;
    }

    public static String[] getFlags() {
        return FileMessage.flags;
    }
    static {
        setFlags(new String[4]);
        String[] decoded = new String[4];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0013';
        int offset = -1;
        int base = 63;
        boolean lastPart = false;
        // two encoded parts, each character XOR-ed with the part's base and a key chosen by its position
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 108;
                        break;
                    case 1:
                        key = 106;
                        break;
                    case 2:
                        key = 18;
                        break;
                    case 3:
                        key = 75;
                        break;
                    case 4:
                        key = 64;
                        break;
                    case 5:
                        key = 85;
                        break;
                    default:
                        key = 6;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (base ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            if (lastPart) {
                strings = decoded;
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0015';
            offset = -1;
            base = 39;
            lastPart = true;
        }
    }
}
