package com.elrorio.inet;

import com.elrorio.inet.events.CommandCodec;
import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.message.Message;
import com.elrorio.inet.events.Event2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class MessageHeaderCodec implements CommandCodec {
    private static final String[] strings;

    static {
        strings = new String[]{MessageHeaderCodec.decodeString(MessageHeaderCodec.decodeChars("")), MessageHeaderCodec.decodeString(MessageHeaderCodec.decodeChars("")), MessageHeaderCodec.decodeString(MessageHeaderCodec.decodeChars(""))};
    }

    @Override
    public boolean isTextual() {
        return true;
    }

    @Override
    public String getTag() {
        return MessageHeaderCodec.strings[1];
    }

    @Override
    public Class getMessageClass() {
        return NestedMessage.class;
    }

    @Override
    public String getDescription() {
        return MessageHeaderCodec.strings[2];
    }

    @Override
    public void write(Message message, OutputStream output) throws IOException {
        NestedMessage requestMessage = (NestedMessage) message;
        Lexeme.writeValue(this.getTag(), MessageHeaderCodec.strings[0], false, false, output);
        Lexeme.writeValue(requestMessage.getArgument(), MessageHeaderCodec.strings[0], false, true, output);
    }

    @Override
    public Event2 read(Connection2 connection, InputStream input) throws IOException {
        String commandTag = Lexeme.readValue(input, false, MessageHeaderCodec.strings[0]);
        if (!commandTag.equalsIgnoreCase(this.getTag())) {
            return null;
        }
        commandTag = Lexeme.readValue(input, true, MessageHeaderCodec.strings[0]);
        return new NestedMessage(connection, commandTag);
    }

    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x6F);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] buffer;

        for (int length = (buffer = chars).length, i = 0; length > i; ++i) {
            int mask;
            switch (i % 5) {
                case 0: {
                    mask = 21;
                    break;
                }
                case 1: {
                    mask = 45;
                    break;
                }
                case 2: {
                    mask = 29;
                    break;
                }
                case 3: {
                    mask = 32;
                    break;
                }
                default: {
                    mask = 111;
                    break;
                }
            }
            int key = mask;
            buffer[i] = (char) (buffer[i] ^ key);
        }
        return new String(chars).intern();
    }
}
