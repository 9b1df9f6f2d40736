package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.util.Checks;
import com.elrorio.util.net.callback.Callback;

public class SshMsgChannelData
    extends Message<SshMsgChannelData$Handler> {
    
    private static final String[] labels;
    
    static {
        // Decodes the string table used by this class.
        String[] strings = new String[4];
        int size = 0;

        String string = "";
        int end = string.length();
        int segmentLength = 9;
        int key = 108;
        int index = -1;
        boolean lastPart = false;
        while (true) {
            index++;
            char[] chars = string.substring(index, index + segmentLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mix;
                switch (i % 7) {
                    case 0:
                        mix = 104;
                        break;
                    case 1:
                        mix = 15;
                        break;
                    case 2:
                        mix = 22;
                        break;
                    case 3:
                        mix = 43;
                        break;
                    case 4:
                        mix = 22;
                        break;
                    case 5:
                        mix = 104;
                        break;
                    default:
                        mix = 7;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mix));
            }
            strings[size++] = new String(chars).intern();
            if ((index += segmentLength) < end) {
                segmentLength = string.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            string = "";
            end = string.length();
            segmentLength = 9;
            key = 83;
            index = -1;
            lastPart = true;
        }
        labels = strings;
    }

    public final int recipientChannel;
    public final byte[] data; 
    public final int offset;
    public final int length;
    
    public SshMsgChannelData(int aRecipientChannel, byte[] aData, int aOffset, int aLength) {
        super();
        
        recipientChannel = aRecipientChannel;
        Checks.checkNotNull(aData);
        data = aData;
        offset = aOffset;
        length = aLength;
    }
    
    public SshMsgChannelData(int aRecipientChannel, byte[] aData) {
        this(aRecipientChannel, aData, 0, aData.length);
    }
    
    @Override
    public Class handlerClass() {
        return SshMsgChannelData$Handler.class;
    }
    
    @Override
    public void accept(SshMsgChannelData$Handler aHandler, Callback<Message> aReplyCallback) {
        aHandler.handle(this, aReplyCallback);
    }

    @Override
    public String toString() {
        return labels[3] + recipientChannel + labels[1] + data.length + labels[0] + offset + labels[2] + length + '}';
    }
    
}
