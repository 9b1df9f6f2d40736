package com.elrorio.inet.mft.management.descriptors;

public class MaxConcurrentConnectionsServiceDescriptor extends ServiceDescriptor {

    private Integer value;

    public MaxConcurrentConnectionsServiceDescriptor(Integer value, int version) {
        this.value = value;
        this.version = version;
    }

    public MaxConcurrentConnectionsServiceDescriptor(MaxConcurrentConnectionsServiceDescriptor source) {
        this(source.value, source.version);
    }

    public MaxConcurrentConnectionsServiceDescriptor() {
    }

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    @Override
    public Configuration copy() {
        return new MaxConcurrentConnectionsServiceDescriptor(this);
    }

    private static final String prefix;

    @Override
    public String toString() {
        return prefix + value + '}';
    }

    // Decodes the encoded prefix string.
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 10;
                    break;
                case 1:
                    mask = 106;
                    break;
                case 2:
                    mask = 56;
                    break;
                case 3:
                    mask = 77;
                    break;
                case 4:
                    mask = 37;
                    break;
                case 5:
                    mask = 8;
                    break;
                default:
                    mask = 40;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (7 ^ mask));
            i++;
        } while (i < chars.length);
        prefix = new String(chars).intern();
    }
}
