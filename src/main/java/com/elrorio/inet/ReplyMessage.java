package com.elrorio.inet;

public class ReplyMessage extends ChannelEndpoint<CommandHandler> {

    private static final String[] strings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    public ReplyMessage(int channelId) {
        super(channelId);
    }

    @Override
    public void handle(CommandHandler commandHandler) {
        commandHandler.dispatch(this);
    }

    @Override
    public String toString() {
        return strings[0] + channelId + strings[1] + localAddress + strings[2] + remoteAddress + '}';
    }

    private static char[] decodeChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 5);
        }
        return chars;
    }

    private static String decodeString(final char[] chars) {
        for (int i = 0, len; i < (len = chars.length); i++)
            chars[i] = (char) (chars[i] ^ (
                    i % 5 == 0 ? 28 :
                            i % 5 == 1 ? 90 :
                                    i % 5 == 2 ? 41 :
                                            i % 5 == 3 ? 25 :
                                                    5
            ));
        return (new String(chars)).intern();
    }
}
