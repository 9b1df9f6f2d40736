package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.ByteArrays;
import com.elrorio.MessageWriter;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class SshMsgGlobalRequestUnknown extends SshMsgGlobalRequest<SshMsgGlobalRequestUnknown.Handler> {

    public final String requestName;
    public final byte[] data;

    public SshMsgGlobalRequestUnknown(String requestName, boolean wantReply, byte[] data) {
        super(wantReply);
        Preconditions.checkNotNull((Object) requestName);
        this.requestName = requestName;
        Preconditions.checkNotNull(data);
        this.data = data;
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
        return labels[1] + requestName + '\'' + labels[2] + wantReply + labels[0] + ByteArrays.format(data) + '}';
    }

    private static char[] prepareChars(String chars) {
        char[] result = chars.toCharArray();
        if (result.length < 2) {
            result[0] ^= ',';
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
                key = 7;
                break;
            case 1:
                key = 65;
                break;
            case 2:
                key = 17;
                break;
            case 3:
                key = 29;
                break;
            default:
                key = 44;
            }

            target[index] = (char)(target[index] ^ key);
        }

        return (new String(result)).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SshMsgGlobalRequestUnknown msgGlobalRequestUnknown, MessageWriter<Message> messageWriter);
    }

    private static final String[] labels = {decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars(""))};
}
