package com.elrorio.inet.messages;

import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class ResourceEntry {

    public final String name;
    public final Mode mode;
    public final boolean readable;
    public final boolean writable;

    public final long start;
    public final long end;
    private static final String[] parts;

    static {
        String[] arr = new String[6];
        int pos = 0;
        String str = "";
        int len = "".length();
        char chunkLength = '\u000b';
        int key = 9;
        int i = -1;

        // chunks after the first are preceded by their length
        while (true) {
            i++;
            String chunk = str.substring(i, i + chunkLength);
            arr[pos++] = decrypt(key, decodeChars(chunk));
            if ((i += chunkLength) < len) {
                chunkLength = str.charAt(i);
                continue;
            }
            if (key == 3) {
                break;
            }
            // the second block is decoded with another key
            str = "";
            len = "".length();
            chunkLength = '\u000b';
            key = 3;
            i = -1;
        }
        parts = arr;
    }

    public ResourceEntry(String name, Mode mode, boolean readable, boolean writable, long start, long end) {
        Preconditions.requireNonNull((Object) name);
        this.name = name;
        Preconditions.requireNonNull(mode);
        this.mode = mode;
        this.readable = readable;
        this.writable = writable;
        this.start = start;
        this.end = end;
    }

    public boolean isPrimary() {
        return mode == Mode.PRIMARY;
    }

    @Override
    public String toString() {
        int state;
        StringBuilder sb = new StringBuilder();
        final String[] parts = ResourceEntry.parts;

        state = GlobalState.getState();
        sb.append(parts[1]).append(name).append('\'');
        sb.append(parts[5]).append(mode);
        sb.append(parts[0]).append(readable);
        sb.append(parts[4]).append(writable);
        sb.append(parts[3]).append(start);
        sb.append(parts[2]).append(end);
        sb.append('}');

        if (Message.isNotInitialized()) {
            state++;
            GlobalState.setState(state);
        }
        return sb.toString();
    }

    private static char[] decodeChars(String chars) {
        char[] array = chars.toCharArray();

        if (array.length < 2) {
            array[0] = (char) (92 ^ array[0]);
        }

        return array;
    }

    // XOR with the key base and a position-dependent offset
    private static String decrypt(int keyBase, final char[] data) {
        int counter = 0;
        for (int i = 0, length = data.length; i < length; i++) {
            char currentByte = data[i];
            int keyOffset = 0;
            switch (counter % 7) {
                case 0:
                    keyOffset = 79;
                    break;
                case 1:
                    keyOffset = 7;
                    break;
                case 2:
                    keyOffset = 44;
                    break;
                case 3:
                    keyOffset = 20;
                    break;
                case 4:
                    keyOffset = 20;
                    break;
                case 5:
                    keyOffset = 100;
                    break;
                case 6:
                    keyOffset = 92;
                    break;
            }
            int key = keyBase ^ keyOffset;
            counter++;
            data[i] = (char) (currentByte ^ key);
        }

        return new String(data).intern();
    }
}
