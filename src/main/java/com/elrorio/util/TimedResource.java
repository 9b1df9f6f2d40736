package com.elrorio.util;

public class TimedResource {

    public final ResourceFactory factory;
    public final int limit;
    public final Time deadline;

    public TimedResource(ResourceFactory factory, int limit, Time deadline) {
        Checks.checkNotNull(factory);
        this.factory = factory;
        Checks.checkRange(limit, 0L, tag);
        this.limit = limit;
        Checks.checkNotNull(deadline);
        this.deadline = deadline;
    }

    private static final String tag;

    static {
        tag = decode("", 86);
    }

    // The message is stored XOR-masked.
    private static String decode(String s, int key) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 96;
                    break;
                case 1:
                    mask = 85;
                    break;
                case 2:
                    mask = 6;
                    break;
                case 3:
                    mask = 31;
                    break;
                case 4:
                    mask = 58;
                    break;
                case 5:
                    mask = 17;
                    break;
                default:
                    mask = 18;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
