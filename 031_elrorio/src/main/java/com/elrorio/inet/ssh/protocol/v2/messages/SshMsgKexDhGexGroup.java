package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.MessageWriter;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;

import java.math.BigInteger;

public class SshMsgKexDhGexGroup extends Message<SshMsgKexDhGexGroup.Handler> {

    public final BigInteger p;
    public final BigInteger g;

    public SshMsgKexDhGexGroup(BigInteger p, BigInteger g) {
        Preconditions.checkNotNull(p);
        this.p = p;
        Preconditions.checkNotNull(g);
        this.g = g;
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
        return labels[0] + p + labels[1] + g + '}';
    }

    private static char[] prepareChars(String chars) {
        char[] result = chars.toCharArray();
        if (result.length < 2) {
            result[0] ^= 3;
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
                key = 124;
                break;
            case 1:
                key = 113;
                break;
            case 2:
                key = 51;
                break;
            case 3:
                key = 79;
                break;
            default:
                key = 3;
            }

            target[index] = (char)(target[index] ^ key);
        }

        return (new String(result)).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SshMsgKexDhGexGroup msgKexDhGexGroup, MessageWriter<Message> messageWriter);
    }

    private static final String[] labels = {decodeString(prepareChars("")),
            decodeString(prepareChars(""))};
}
