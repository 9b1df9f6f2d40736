package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.MessageWriter;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;

import java.math.BigInteger;

public class SshMsgKexDhInit extends Message<SshMsgKexDhInit.Handler> {

    public final BigInteger e;

    public SshMsgKexDhInit(BigInteger e) {
        Preconditions.checkNotNull(e);
        this.e = e;
    }

    @Override
    public Class handlerClass() {
        return Handler.class;
    }

    @Override
    public void accept(Handler handler, MessageWriter<Message> writer) {
        handler.handle(this, writer);
    }

    @Override
    public String toString() {
        return label + e + '}';
    }

    private static char[] prepareChars(String chars) {
        char[] result = chars.toCharArray();
        if (result.length < 2) {
            result[0] ^= 5;
        }
        return result;
    }

    // Reverses the XOR masking of a label
    private static String decodeString(char[] chars) {
        char[] result = chars;
        int n = result.length;

        for(int i = 0; n > i; ++i) {
            int index = i;
            char[] target = result;
            int key;
            switch(i % 5) {
            case 0:
                key = 90;
                break;
            case 1:
                key = 110;
                break;
            case 2:
                key = 112;
                break;
            case 3:
                key = 51;
                break;
            default:
                key = 5;
            }

            target[index] = (char)(target[index] ^ key);
        }

        return (new String(result)).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SshMsgKexDhInit msgKexDhInit, MessageWriter<Message> messageWriter);
    }

    private static final String label = decodeString(prepareChars(""));
}
