package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.ByteArrays;
import com.elrorio.MessageWriter;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;

import java.math.BigInteger;
import java.security.PublicKey;

public class SshMsgKexDhReply extends Message<SshMsgKexDhReply.Handler> {

    public final PublicKey hostKey;
    public final BigInteger f;
    public final Signature signature;
    public byte[] hostKeyBlob;

    public SshMsgKexDhReply(PublicKey hostKey, BigInteger f, Signature signature) {
        Preconditions.checkNotNull(hostKey);
        this.hostKey = hostKey;
        Preconditions.checkNotNull(f);
        this.f = f;
        Preconditions.checkNotNull(signature);
        this.signature = signature;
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
        return labels[0] + hostKey + labels[1] + f + labels[2] + signature + labels[3] + ByteArrays.format(hostKeyBlob) + '}';
    }

    private static char[] prepareChars(String chars) {
        char[] result = chars.toCharArray();
        if (result.length < 2) {
            result[0] ^= 27;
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
                key = 13;
                break;
            case 1:
                key = 87;
                break;
            case 2:
                key = 93;
                break;
            case 3:
                key = 92;
                break;
            default:
                key = 27;
            }

            target[index] = (char)(target[index] ^ key);
        }

        return (new String(result)).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SshMsgKexDhReply msgKexDhReply, MessageWriter<Message> messageWriter);
    }

    private static final String[] labels = {decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars(""))};
}
