package com.elrorio.inet;

public class TaskRunner extends BaseChannelTask {
    private static final Handler3[] handlers;
    private static final String[] labels = {decode(toKeyChars("")),
            decode(toKeyChars(""))};

    @Override
    public void handle(SessionEvent sessionEvent) {
        Connection2 connection = sessionEvent.getConnection();
        connection.bind(ConnectionEventType.class, this);
        registerHandlers(connection, handlers);
    }

    @Override
    protected void rejectRequest(Connection2 connection, long counter) {
        new KeyValueCommand(connection, counter, 4, labels[1], labels[0]).send();
    }

    private static char[] toKeyChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) chars[0] ^= 'i';
        return chars;
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(char[] input) {
        char[] chars = input;
        for (int i = 0, size = chars.length; i < size; ++i) {
            chars[i] ^= switch (i % 5) {
                case 0 -> ':';
                case 1 -> 'U';
                case 2 -> '^';
                case 3 -> ']';
                default -> 'i';
            };
        }
        return new String(chars).intern();
    }

    static {
        handlers = new Handler3[]{ new BannerTask(), new RetryTask(), new CleanupHandler() };
    }
}
