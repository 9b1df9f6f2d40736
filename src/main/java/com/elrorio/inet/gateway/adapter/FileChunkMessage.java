package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.Checks;
import com.elrorio.util.net.connection.MessageConnection;

public class FileChunkMessage extends AgentMessage<FileChunkVisitor> {

    public final String name;
    public final String path;
    public final long size;
    public final byte[] data;
    public final int offset;
    public final int length;

    public FileChunkMessage(String name, String path, long size, byte[] data, int offset, int length) {
        Checks.notNull((Object) name);

        this.name = name;
        this.path = path;
        this.size = size;
        Checks.notNull(data);

        this.data = data;
        this.offset = offset;
        this.length = length;
    }

    public FileChunkMessage(String name, String path, long size, byte[] data) {
        this(name, path, size, data, 0, data.length);
    }

    @Override
    public void accept(FileChunkVisitor visitor, MessageConnection<AgentMessage> connection) {
        visitor.visit(this, connection);
    }


    private static final String[] labels;

    static {
        // Decodes the packed label texts; every chunk after the first is preceded by its length
        String[] texts = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u001b';
        int position = -1;
        int key = 9;
        boolean lastPass = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 33;
                        break;
                    case 1:
                        mask = 25;
                        break;
                    case 2:
                        mask = 119;
                        break;
                    case 3:
                        mask = 95;
                        break;
                    case 4:
                        mask = 5;
                        break;
                    case 5:
                        mask = 101;
                        break;
                    default:
                        mask = 57;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            texts[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPass) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\r';
            position = -1;
            key = 53;
            lastPass = true;
        }
        labels = texts;
    }

    @Override
    public String toString() {
        int[] flags = AgentMessage.getFlags();
        String text = labels[0] + this.name + '\'' + labels[1] + this.path + '\'' + labels[2] + this.size + labels[4] + this.offset + labels[3] + this.length + '}';
        if (flags == null) {
            Checks.setFlags(new int[4]);
        }

        return text;
    }
}
