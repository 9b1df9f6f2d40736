package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.MessageWriter;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;

import java.math.BigInteger;

public class SshMsgKexDhGexInit extends Message<SshMsgKexDhGexInit.Handler> {

    public final BigInteger e;

    public SshMsgKexDhGexInit(BigInteger e) {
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
            result[0] ^= '\u0012';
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
                key = 71;
                break;
            case 1:
                key = 45;
                break;
            case 2:
                key = 66;
                break;
            case 3:
                key = 113;
                break;
            default:
                key = 18;
            }

            target[index] = (char)(target[index] ^ key);
        }

        return (new String(result)).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SshMsgKexDhGexInit msgKexDhGexInit, MessageWriter<Message> messageWriter);
    }

    private static final String label = decodeString(prepareChars(""));
}
