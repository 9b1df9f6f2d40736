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

public class SessionConnectionMessages {
    public static final Class[] CHANNEL_TYPES = {
            SshMsgChannelOpenSession.class,
            SshMsgChannelOpenDirectTcpIp.class
    };
    public static final Class[] REQUEST_TYPES = {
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
    public static final SshMsgChannelOpenCodec.Entry[] CHANNEL_ENTRIES = {
            new SshMsgChannelOpenCodec.Entry(
                    decodeString(encodeChars("")),
                    new SshMsgChannelOpenSessionCodec(),
                    SshMsgChannelOpenSession.class
            ),
            new SshMsgChannelOpenCodec.Entry(
                    decodeString(encodeChars("")),
                    new SshMsgChannelOpenDirectTcpIpCodec(),
                    SshMsgChannelOpenDirectTcpIp.class
            )
    };
    public static final SshMsgChannelRequestCodec.Entry[] REQUEST_ENTRIES = {
            new SshMsgChannelRequestCodec.Entry(
                    decodeString(encodeChars("")),
                    new SshMsgChannelRequestPtyReqCodec(),
                    SshMsgChannelRequestPtyReq.class
            ),
            new SshMsgChannelRequestCodec.Entry(
                    decodeString(encodeChars("")),
                    new SshMsgChannelRequestEnvCodec(),
                    SshMsgChannelRequestEnv.class
            ),
            new SshMsgChannelRequestCodec.Entry(
                    decodeString(encodeChars("")),
                    new SshMsgChannelRequestShellCodec(),
                    SshMsgChannelRequestShell.class
            ),
            new SshMsgChannelRequestCodec.Entry(
                    decodeString(encodeChars("")),
                    new SshMsgChannelRequestExecCodec(),
                    SshMsgChannelRequestExec.class
            ),
            new SshMsgChannelRequestCodec.Entry(
                    decodeString(encodeChars("")),
                    new SshMsgChannelRequestSubsystemCodec(),
                    SshMsgChannelRequestSubsystem.class
            ),
            new SshMsgChannelRequestCodec.Entry(
                    decodeString(encodeChars("")),
                    new SshMsgChannelRequestWindowChangeCodec(),
                    SshMsgChannelRequestWindowChange.class
            ),
            new SshMsgChannelRequestCodec.Entry(
                    decodeString(encodeChars("")),
                    new SshMsgChannelRequestSignalCodec(),
                    SshMsgChannelRequestSignal.class
            ),
            new SshMsgChannelRequestCodec.Entry(
                    decodeString(encodeChars("")),
                    new SshMsgChannelRequestBreakCodec(),
                    SshMsgChannelRequestBreak.class
            ),
            new SshMsgChannelRequestCodec.Entry(
                    decodeString(encodeChars("")),
                    new SshMsgChannelRequestExitStatusCodec(),
                    SshMsgChannelRequestExitStatus.class
            )
    };
    public static final MessageCodec.Entry[] ENTRIES = {
            new MessageCodec.Entry(
                    90,
                    new SshMsgChannelOpenCodec(CHANNEL_ENTRIES),
                    CHANNEL_TYPES
            ),
            new MessageCodec.Entry(
                    91,
                    new SshMsgChannelOpenConfirmationCodec(),
                    SshMsgChannelOpenConfirmation.class
            ),
            new MessageCodec.Entry(
                    98,
                    new SshMsgChannelRequestCodec(REQUEST_ENTRIES),
                    REQUEST_TYPES
            )
    };

    public static MessageCodec init(MessageCodec codec) {
        return ConnectionMessages.init(codec.set(ENTRIES));
    }

    private SessionConnectionMessages() {

    }

    private static char[] encodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x36;
        }
        return chars;
    }

    // Decodes a string constant with a repeating five-character XOR key
    private static String decodeString(char[] chars) {
        char[] result = chars;
        int length = chars.length;

        for (int index = 0; length > index; ++index) {
            char[] target = result;
            int position = index;
            char current = result[index];
            int key;
            switch (index % 5) {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 58;
                    break;
                default:
                    key = 54;
                    break;
            }

            target[position] = (char) (current ^ key);
        }

        return (new String(result)).intern();
    }
}
