package com.elrorio.util;

public class TextResource implements NameMatcher {

    private final WildcardPattern source;
    private static final String PREFIX;

    static {
        // XOR-decode the stored prefix text
        char[] chars = "".toCharArray();
        int pos = 0;
        do {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 62;
                    break;
                case 1:
                    mask = 98;
                    break;
                case 2:
                    mask = 11;
                    break;
                case 3:
                    mask = 125;
                    break;
                case 4:
                    mask = 8;
                    break;
                case 5:
                    mask = 30;
                    break;
                default:
                    mask = 3;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (85 ^ mask));
            pos++;
        } while (pos < chars.length);
        PREFIX = new String(chars).intern();
    }
    
    public TextResource(WildcardPattern source) {
        this.source = source;
    }
    
    public TextResource(String expression) {
        this(new WildcardPattern(expression));
    }
    
    @Override
    public boolean accepts(String name) {
        return source.matches(name);
    }
    
    @Override
    public String toString() {
        Diagnostics.getMarker();
        String result = PREFIX + source + '}';
        if (Parameters.getMarker() != null) {
            Diagnostics.setMarker(new Parameters[2]);
        }
        return result;
    }
    
}
