package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.messages.Message.HandlerBase;
import com.elrorio.util.Preconditions;
import com.elrorio.util.messaging.handler.MessageHandler;

import java.util.List;

public class SshMsgUserAuthInfoRequest extends Message<SshMsgUserAuthInfoRequest.Handler> {

    public final String           name;
    public final String           instruction;
    public final String           languageTag;
    public final List<UserAuthInfoRequestPrompt> prompts;
    private static final String[] STRINGS;

    static {
        STRINGS = new String[] { decode(""), decode(""), decode(""), decode("") };
    }

    public SshMsgUserAuthInfoRequest(String name, String instruction, String languageTag, List<UserAuthInfoRequestPrompt> prompts) {
        Preconditions.checkNotNull((Object) name);
        this.name = name;
        Preconditions.checkNotNull((Object) instruction);
        this.instruction = instruction;
        Preconditions.checkNotNull((Object) languageTag);
        this.languageTag = languageTag;
        Preconditions.checkNotNull(prompts);
        this.prompts = prompts;
    }

    @Override
    public Class handlerClass() {
        return Handler.class;
    }

    @Override
    public void accept(Handler handler, MessageHandler messageHandler) {
        handler.handle(this, messageHandler);
    }

    @Override
    public String toString() {
        return STRINGS[1] + name + '\'' +
                STRINGS[2] + instruction + '\'' +
                STRINGS[0] + languageTag + '\'' +
                STRINGS[3] + prompts +
                '}';
    }

    // Decodes an obfuscated string constant.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 58;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public static interface Handler extends HandlerBase {

        void handle(SshMsgUserAuthInfoRequest msg, MessageHandler handler);
    }
}
