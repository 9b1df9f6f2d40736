package com.elrorio.inet;

import com.elrorio.Preconditions;
import com.elrorio.MessageWriter;

public class FileTransferEvent extends DispatchableMessage<EventHandler3> {
    public final String name;
    public final FileType2 source;
    public final long length;
    private static final String[] parts = new String[]{z(z("")), z(z("")), z(z(""))};

    public FileTransferEvent(String name, FileType2 source, long length) {
        Preconditions.checkNotNull((Object) name);
        this.name = name;
        Preconditions.checkNotNull(source);
        this.source = source;
        this.length = length;
    }

    @Override
    public void handle(EventHandler3 handler, MessageWriter<Message2> messageWriter) {
        handler.handle(this, messageWriter);
    }

    @Override
    public String toString() {
        return parts[2] + this.name + '\'' + parts[0] + this.source + parts[1] + this.length + '}';
    }

    // Reverses the encoding of the string constants.
    private static char[] z(String value) {
        char[] chars = value.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 56;
        }

        return chars;
    }

    private static String z(char[] chars) {
        int length = chars.length;

        for (int i = 0; length > i; ++i) {
            char current = chars[i];
            short key;

            switch (i % 5) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 61;
                    break;
                default:
                    key = 56;
            }

            chars[i] = (char) (current ^ key);
        }

        return (new String(chars)).intern();
    }
}
