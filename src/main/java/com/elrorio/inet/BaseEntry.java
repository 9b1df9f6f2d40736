package com.elrorio.inet;

public class BaseEntry extends TypedEvent {
    private final String key;
    private final String title;
    private final String location;
    private final long offset;
    private final long length;

    private static final String[] strings = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    public BaseEntry(Object source, String key, String title, String location, long offset, long length) {
        super(source);
        this.key = key;
        this.title = title;
        this.location = location;
        this.offset = offset;
        this.length = length;
    }

    public String getKey() { return key; }
    public String getTitle() { return title; }
    public String getLocation() { return location; }
    public long getOffset() { return offset; }
    public long getLength() { return length; }

    @Override
    public void dispatch(Visitor visitor) {
        if (visitor != null) {
            visitor.visit(this);
        }
    }

    @Override
    public String toString() {
        return strings[1] + key + 
               strings[0] + offset + 
               strings[2] + length + 
               strings[3] + title;
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x23;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= switch (i % 5) {
                case 0 -> 0x2;
                case 1 -> 0x1a;
                case 2 -> 0x3;
                case 3 -> 0x2;
                default -> 0x23;
            };
        }

        return new String(chars).intern();
    }
}
