package com.elrorio.inet;

public class RemoteEntryEvent extends ClientEvent {

    private final String name;
    private final String path;
    private final String label;
    private final long size;
    private final long modified;

    public RemoteEntryEvent(Object source, String name, String path, String label, long size, long modified) {
        super(source);
        this.name = name;
        this.path = path;
        this.label = label;
        this.size = size;
        this.modified = modified;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getLabel() {
        return label;
    }

    public long getSize() {
        return size;
    }

    public long getModified() {
        return modified;
    }

    @Override
    public void accept(ClientListener listener) {
        if (listener != null) {
            listener.handle(this);
        }
    }

    @Override
    public String toString() {
        return encodedStrings[2] + name + encodedStrings[1] + size + encodedStrings[3] + modified + encodedStrings[0] + path;
    }

    private static final String[] encodedStrings = {decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars(""))};

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 127;
        }
        return chars;
    }

    private static String decode(char[] sc) {
        char[] cArray = sc;
        int n = sc.length;
        int n2 = 0;
        while (n2 < n) {
            char c;
            char c2 = cArray[n2];
            switch (n2 %5) {
                case 0:
                    c = 'c';
                    break;
                case 1:
                    c = ' ';
                    break;
                case 2:
                    c = 'u';
                    break;
                case 3:
                    c = 'p';
                    break;
                default:
                    c = '\u007f';
            }
            cArray[n2] = (char)(c2 ^ c);
            ++n2;
        }
        return new String(sc).intern();
    }
}
