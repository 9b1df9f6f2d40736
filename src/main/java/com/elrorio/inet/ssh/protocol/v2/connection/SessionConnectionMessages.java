package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgChannelOpenCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgChannelOpenConfirmationCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgChannelOpenDirectTcpIpCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgChannelOpenSessionCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgChannelRequestBreakCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgChannelRequestCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgChannelRequestEnvCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgChannelRequestExecCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgChannelRequestExitStatusCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgChannelRequestPtyReqCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgChannelRequestShellCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgChannelRequestSignalCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgChannelRequestSubsystemCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgChannelRequestWindowChangeCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelOpenConfirmation;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelOpenDirectTcpIp;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelOpenSession;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestBreak;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestEnv;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestExec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestExitStatus;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestPtyReq;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestShell;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestSignal;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestSubsystem;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestWindowChange;

/**
 * Defines <code>SSH</code> <code>SESSION</code> connection messages.
 */
public class SessionConnectionMessages {

    /** Built-in channel types */
    public static final Class[] CHANNEL_TYPES;

    /** Built-in channel request types */
    public static final Class[] REQUEST_TYPES;

    /** Built-in channel types codecs */
    public static final SshMsgChannelOpenCodec.Entry[] CHANNEL_ENTRIES;

    /** Built-in channel request codecs */
    public static final SshMsgChannelRequestCodec.Entry[] REQUEST_ENTRIES;

    /** Default messages entries */
    public static final MessageCodec.Entry[] ENTRIES;

    // Decodes the string table, then builds the entries.
    static {
        String[] decoded = new String[11];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u0005';
        int pos = -1;
        outer:
        while (true) {
            int key = 13;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                while (true) {
                    if (charCount <= index) {
                        String value = new String(chars).intern();
                        switch (stage) {
                            case 0: {
                                decoded[count++] = value;
                                if ((pos += chunkLength) < dataLength) {
                                    chunkLength = data.charAt(pos);
                                    break;
                                }
                                CHANNEL_TYPES = new Class[] {
                                    SshMsgChannelOpenSession.class,
                                    SshMsgChannelOpenDirectTcpIp.class
                                };
                                REQUEST_TYPES = new Class[] {
                                    SshMsgChannelRequestPtyReq.class,
                                    SshMsgChannelRequestEnv.class,
                                    SshMsgChannelRequestShell.class,
                                    SshMsgChannelRequestExec.class,
                                    SshMsgChannelRequestSubsystem.class,
                                    SshMsgChannelRequestWindowChange.class,
                                    SshMsgChannelRequestSignal.class,
                                    SshMsgChannelRequestBreak.class,
                                    SshMsgChannelRequestExitStatus.class
                                };
                                CHANNEL_ENTRIES = new SshMsgChannelOpenCodec.Entry[] {
                                    new SshMsgChannelOpenCodec.Entry(decoded[4], new SshMsgChannelOpenSessionCodec(), SshMsgChannelOpenSession.class),
                                    new SshMsgChannelOpenCodec.Entry(decoded[2], new SshMsgChannelOpenDirectTcpIpCodec(), SshMsgChannelOpenDirectTcpIp.class)
                                };
                                REQUEST_ENTRIES = new SshMsgChannelRequestCodec.Entry[] {
                                    new SshMsgChannelRequestCodec.Entry(decoded[10], new SshMsgChannelRequestPtyReqCodec(), SshMsgChannelRequestPtyReq.class),
                                    new SshMsgChannelRequestCodec.Entry(decoded[6], new SshMsgChannelRequestEnvCodec(), SshMsgChannelRequestEnv.class),
                                    new SshMsgChannelRequestCodec.Entry(decoded[1], new SshMsgChannelRequestShellCodec(), SshMsgChannelRequestShell.class),
                                    new SshMsgChannelRequestCodec.Entry(decoded[5], new SshMsgChannelRequestExecCodec(), SshMsgChannelRequestExec.class),
                                    new SshMsgChannelRequestCodec.Entry(decoded[8], new SshMsgChannelRequestSubsystemCodec(), SshMsgChannelRequestSubsystem.class),
                                    new SshMsgChannelRequestCodec.Entry(decoded[7], new SshMsgChannelRequestWindowChangeCodec(), SshMsgChannelRequestWindowChange.class),
                                    new SshMsgChannelRequestCodec.Entry(decoded[9], new SshMsgChannelRequestSignalCodec(), SshMsgChannelRequestSignal.class),
                                    new SshMsgChannelRequestCodec.Entry(decoded[0], new SshMsgChannelRequestBreakCodec(), SshMsgChannelRequestBreak.class),
                                    new SshMsgChannelRequestCodec.Entry(decoded[3], new SshMsgChannelRequestExitStatusCodec(), SshMsgChannelRequestExitStatus.class)
                                };
                                ENTRIES = new MessageCodec.Entry[] {
                                    new MessageCodec.Entry(90, new SshMsgChannelOpenCodec(CHANNEL_ENTRIES), CHANNEL_TYPES),
                                    new MessageCodec.Entry(91, new SshMsgChannelOpenConfirmationCodec(), SshMsgChannelOpenConfirmation.class),
                                    new MessageCodec.Entry(98, new SshMsgChannelRequestCodec(REQUEST_ENTRIES), REQUEST_TYPES)
                                };
                                break outer;
                            }
                            default:
                                decoded[count++] = value;
                                if ((pos += chunkLength) < dataLength) {
                                    chunkLength = data.charAt(pos);
                                    continue outer;
                                }
                                data = "";
                                dataLength = "".length();
                                chunkLength = '\u0006';
                                pos = -1;
                                break;
                        }
                        key = 125;
                        pos++;
                        chunk = data.substring(pos, pos + chunkLength);
                        stage = 0;
                        break;
                    }
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 69;
                            break;
                        case 1:
                            mask = 51;
                            break;
                        case 2:
                            mask = 33;
                            break;
                        case 3:
                            mask = 28;
                            break;
                        case 4:
                            mask = 36;
                            break;
                        case 5:
                            mask = 99;
                            break;
                        default:
                            mask = 40;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                }
            }
        }
    }

    private SessionConnectionMessages() {
    }

    /**
     * Initializes specified message codec.
     *
     * @param codec message codec to initialize
     * @return initialized codec
     */
    public static MessageCodec init(MessageCodec codec) {
        codec = codec.set(ENTRIES);
        return ConnectionMessages.init(codec);
    }

}
