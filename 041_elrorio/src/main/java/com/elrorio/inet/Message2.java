package com.elrorio.inet;

import com.elrorio.util.Preconditions;
import com.elrorio.util.net.connection.MessageConnection;

public class Message2 extends AbstractMessageHandler<TypedHandler> {
    public final String server;
    public final String name;
    public final String path;
    public final String value;
    public byte[] data;

    private static final String[] strings;

    // decodes the string table
    static {
        String[] decoded = new String[12];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0013';
        int key = 109;
        boolean lastPart = false;
        int offset = -1;
        for (;;) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                case 0:
                    mask = 70;
                    break;
                case 1:
                    mask = 50;
                    break;
                case 2:
                    mask = 6;
                    break;
                case 3:
                    mask = 124;
                    break;
                case 4:
                    mask = 66;
                    break;
                case 5:
                    mask = 36;
                    break;
                default:
                    mask = 109;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            packed = "";
            packedLength = "".length();
            chunkLength = '\f';
            offset = -1;
            key = 68;
        }
        strings = decoded;
    }

    public static Message2 ofPath(String server, String path,
                                  String value) {
        return new Message2(server, strings[11], path, value);
    }

    public static Message2 ofName(
        String path,
        String value) {
        return new Message2(null, strings[7], path, value);
    }

    public Message2(String server, String name,
                    String path, String value) {
        super();
        String encoding = AbstractMessageHandler.getEncoding();
        boolean valid
            = (server == null || !(server.startsWith(strings[1])) && !server.contains(strings[2])
                   && !(server.contains(strings[6])));
        Preconditions.checkArgument(valid, strings[8]);
        this.server = server;
        boolean hasSeparator = name.contains(" ") || name.contains("");
        Preconditions.checkFalse(hasSeparator, strings[4]);
        this.name = name;
        Preconditions.checkFalse(path.contains(" "), strings[9]);
        this.path = path;
        this.value = value;
        if (encoding == null)
            Preconditions.setMarkers(new String[1]);
    }

    @Override
    public Class getType() {
        return TypedHandler.class;
    }

    @Override
    public void dispatch(TypedHandler typedHandler,
                         MessageConnection<AbstractMessageHandler> messageConnection) {
        typedHandler.handle(this, messageConnection);
    }

    @Override
    public String toString() {
        AbstractMessageHandler.getEncoding();
        String result
            = new StringBuilder().append(strings[5]).append(server).append('\'')
                  .append(strings[3]).append(name).append('\'')
                  .append(strings[0]).append(path).append('\'')
                  .append(strings[10]).append(value).append('\'').append('}')
                  .toString();
        if (Preconditions.getMarkers() == null)
            AbstractMessageHandler.setEncoding("");
        return result;
    }
}
