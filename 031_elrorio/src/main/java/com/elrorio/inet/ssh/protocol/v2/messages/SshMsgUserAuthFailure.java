package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.MessageWriter;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;

import java.util.List;

public class SshMsgUserAuthFailure
extends Message<SshMsgUserAuthFailure.Handler> {
    public final List<String> authenticationsThatCanContinue;
    public final boolean partialSuccess;

    public SshMsgUserAuthFailure(List<String> authenticationsThatCanContinue, boolean partialSuccess) {
        Preconditions.checkNotNull(authenticationsThatCanContinue);
        this.authenticationsThatCanContinue = authenticationsThatCanContinue;
        this.partialSuccess = partialSuccess;
    }

    @Override
    public Class handlerClass() {
        return Handler.class;
    }

    @Override
    public void accept(Handler handler, MessageWriter writer) {
        handler.handle(this, writer);
    }

    @Override
    public String toString() {
        return STRINGS[0] + this.authenticationsThatCanContinue + STRINGS[1] + this.partialSuccess + '}';
    }

    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 61);
        }
        return chars;
    }

    // Decodes a string constant by XOR with a repeating five-value key.
    private static String decode(char[] chars) {
        int length = chars.length;
        int index = 0;
        while (index < length) {
            chars[index] = (char)((int)chars[index] ^ (int)(index % 5 != 0 ? (index % 5 != 1 ? (index % 5 != 2 ? (index % 5 != 3 ? 61 : 42) : 31) : 46) : 33));
            ++index;
        }
        return new String(chars).intern();
    }
    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars(""))};

    public static interface Handler
    extends Message.HandlerBase {
        public void handle(SshMsgUserAuthFailure message, MessageWriter writer);
    }

}
