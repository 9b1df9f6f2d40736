package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Writer2;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.Preconditions2;

public class SshMsgChannelOpenDirectTcpIp extends SshMsgChannelOpen<SshMsgChannelOpenDirectTcpIp.Handler> {

    public final String host;
    public final int port;
    public final String originatorAddress;
    public final int originatorPort;
    
private static final String[] STRINGS = { decryptString(prepareChars("")), decryptString(prepareChars("")), decryptString(prepareChars("")), decryptString(prepareChars("")), decryptString(prepareChars("")), decryptString(prepareChars("")), decryptString(prepareChars("")) };
 

    public SshMsgChannelOpenDirectTcpIp(int senderChannel, long initialWindowSize, int maxPacketSize, String host, int port, String originatorAddress, int originatorPort) {
        super(senderChannel, initialWindowSize, maxPacketSize);
        Preconditions2.checkNotNull(host);
        this.host = host;
        this.port = port;
        Preconditions2.checkNotNull(originatorAddress);
        this.originatorAddress = originatorAddress;
        this.originatorPort = originatorPort;
    }

    @Override
    public Class handlerClass() {
        return Handler.class;
    }

    @Override
    public void accept(Handler handler, Writer2<Message> out) {
        handler.handle(this, out);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[0]  ).append(senderChannel);
        sb.append(STRINGS[3]   ).append(initialWindowSize);
        sb.append(STRINGS[2]   ).append(maxPacketSize);
        sb.append(STRINGS[5]   ).append(host).append('\'');
        sb.append(STRINGS[1]   ).append(port);
        sb.append(STRINGS[4]   ).append(originatorAddress).append('\'');
        sb.append(STRINGS[6]   ).append(originatorPort);
        sb.append('}');
        return sb.toString();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SshMsgChannelOpenDirectTcpIp message, Writer2<Message> out);
    }
 

    // Single-character strings get an extra XOR on their only char before decoding
    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 81;
        }

        return chars;
    }

    // Decodes the string table with a repeating five-byte XOR key
    private static String decryptString(char[] chars) {
        int l = chars.length;
        for (int i = 0; i < l; i++) {
            switch (i % 5) {
                case 0: {
                    chars[i] ^= 76;
                    break;
                }
                case 1: {
                    chars[i] ^= 64;
                    break;
                }
                case 2: {
                    chars[i] ^= 100;
                    break;
                }
                case 3: {
                    chars[i] ^= 87;
                    break;
                }
                default: {
                    chars[i] ^= 81;
                    break;
                }
            }

        }

        return new String(chars).intern();
    }
}
