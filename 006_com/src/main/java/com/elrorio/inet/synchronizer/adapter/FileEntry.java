package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.Parameters;

public class FileEntry {
    public final String name;
    public final EntryType type;
    public final boolean hidden;
    public final boolean readable;
    public final long modifiedTime;
    public final long size;

    public FileEntry(String name, EntryType type, boolean hidden, boolean readable, long modifiedTime, long size) {
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(type);
        this.type = type;
        this.modifiedTime = modifiedTime;
        this.size = size;
        this.hidden = hidden;
        this.readable = readable;
    }

    public boolean isDirectory() {
        return type == EntryType.DIRECTORY;
    }

    @Override
    public String toString() {
        AgentMessage.begin();
        String text = new StringBuilder()
                .append(strings[0]).append(name).append('\'')
                .append(strings[5]).append(type)
                .append(strings[2]).append(hidden)
                .append(strings[4]).append(readable)
                .append(strings[1]).append(modifiedTime)
                .append(strings[3]).append(size)
                .append('}')
                .toString();
        if (Parameters.state() != null) {
            AgentMessage.mark("");
        }
        return text;
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[6];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0013';
        int key = 17;
        boolean lastPart = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            // every character is XOR-ed with the part key and a repeating 7-step mask
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 53;
                        break;
                    case 1:
                        mask = 70;
                        break;
                    case 2:
                        mask = 122;
                        break;
                    case 3:
                        mask = 58;
                        break;
                    case 4:
                        mask = 51;
                        break;
                    case 5:
                        mask = 67;
                        break;
                    default:
                        mask = 96;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u000b';
            key = 36;
            position = -1;
            lastPart = true;
        }
        strings = decoded;
    }
}
