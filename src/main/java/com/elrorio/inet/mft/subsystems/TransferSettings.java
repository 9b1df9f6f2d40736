package com.elrorio.inet.mft.subsystems;

public class TransferSettings {

    private int priority;
    private int limit;
    private ResourceBinding options;
    private ConnectionMode mode;

    private static final String[] STRINGS = {
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    // XOR-decodes the stored string constants
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 80;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public TransferSettings(int priority, int limit, ResourceBinding options, ConnectionMode mode) {
        this.priority = priority;
        this.limit = limit;
        this.options = options;
        this.mode = mode;
    }

    public TransferSettings() {
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public ConnectionMode getMode() {
        return mode;
    }

    public void setMode(ConnectionMode mode) {
        this.mode = mode;
    }

    public ResourceBinding getOptions() {
        return options;
    }

    public void setOptions(ResourceBinding options) {
        this.options = options;
    }

    @Override
    public String toString() {
        return STRINGS[2] + priority +
                STRINGS[3] + limit +
                STRINGS[1] + options +
                STRINGS[0] + mode +
                '}';
    }

}
