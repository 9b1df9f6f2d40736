package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.MessageWriter;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;

import java.util.List;

public class SshMsgUserAuthInfoRequest
extends Message<SshMsgUserAuthInfoRequest.Handler> {
    public final String name;
    public final String instruction;
    public final String languageTag;
    public final List<UserAuthInfoRequestPrompt> prompts;

    public SshMsgUserAuthInfoRequest(String name, String instruction, String languageTag, List<UserAuthInfoRequestPrompt> prompts) {
        Preconditions.checkNotNull((Object)name);
        this.name = name;
        Preconditions.checkNotNull((Object)instruction);
        this.instruction = instruction;
        Preconditions.checkNotNull((Object)languageTag);
        this.languageTag = languageTag;
        Preconditions.checkNotNull(prompts);
        this.prompts = prompts;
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
        return STRINGS[0] + this.name + '\'' + STRINGS[2] + this.instruction + '\'' + STRINGS[3] + this.languageTag + '\'' + STRINGS[1] + this.prompts + '}';
    }

    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 126);
        }
        return chars;
    }

    // Decodes a string constant by XOR with a repeating five-value key.
    private static String decode(char[] chars) {
        int length = chars.length;
        int index = 0;
        while (index < length) {
            chars[index] = (char)((int)chars[index] ^ (int)(index % 5 != 0 ? (index % 5 != 1 ? (index % 5 != 2 ? (index % 5 != 3 ? 126 : 19) : 119) : 34) : 122));
            ++index;
        }
        return new String(chars).intern();
    }
    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    public static interface Handler
    extends Message.HandlerBase {
        public void handle(SshMsgUserAuthInfoRequest message, MessageWriter writer);
    }

}
