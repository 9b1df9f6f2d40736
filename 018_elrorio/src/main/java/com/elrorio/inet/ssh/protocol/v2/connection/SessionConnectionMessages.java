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

    private static final String[] strings;

    // Decodes the packed string table used by the entries below.
    static {
        String string = "";
        int length = string.length();
        char s = '\u0005';
        int i = -1;
        int magic = 10;
        boolean last = false;
        String[] decoded = new String[11];
        int j = 0;

        d: while (true) {
            decoded[j++] = decode(magic, toChars(string.substring(++i, i + s)));
            i += s;
            if (i < length) {
                s = string.charAt(i);
                continue d;
            }
            if (last) {
                break d;
            }
            string = "";
            length = string.length();
            s = '\u0004';
            i = -1;
            magic = 51;
            last = true;
        }

        strings = decoded;
    }

    public static final Class[] CHANNEL_TYPES = new Class[]{
        SshMsgChannelOpenSession.class,
        SshMsgChannelOpenDirectTcpIp.class
    };

    public static final Class[] REQUEST_TYPES = new Class[]{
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

    public static final SshMsgChannelOpenCodec.Entry[] CHANNEL_ENTRIES = new SshMsgChannelOpenCodec.Entry[]{
        new SshMsgChannelOpenCodec.Entry(strings[6], new SshMsgChannelOpenSessionCodec(), SshMsgChannelOpenSession.class),
        new SshMsgChannelOpenCodec.Entry(strings[3], new SshMsgChannelOpenDirectTcpIpCodec(), SshMsgChannelOpenDirectTcpIp.class)
    };

    public static final SshMsgChannelRequestCodec.Entry[] REQUEST_ENTRIES = new SshMsgChannelRequestCodec.Entry[]{
        new SshMsgChannelRequestCodec.Entry(strings[5], new SshMsgChannelRequestPtyReqCodec(), SshMsgChannelRequestPtyReq.class),
        new SshMsgChannelRequestCodec.Entry(strings[4], new SshMsgChannelRequestEnvCodec(), SshMsgChannelRequestEnv.class),
        new SshMsgChannelRequestCodec.Entry(strings[0], new SshMsgChannelRequestShellCodec(), SshMsgChannelRequestShell.class),
        new SshMsgChannelRequestCodec.Entry(strings[9], new SshMsgChannelRequestExecCodec(), SshMsgChannelRequestExec.class),
        new SshMsgChannelRequestCodec.Entry(strings[8], new SshMsgChannelRequestSubsystemCodec(), SshMsgChannelRequestSubsystem.class),
        new SshMsgChannelRequestCodec.Entry(strings[7], new SshMsgChannelRequestWindowChangeCodec(), SshMsgChannelRequestWindowChange.class),
        new SshMsgChannelRequestCodec.Entry(strings[10], new SshMsgChannelRequestSignalCodec(), SshMsgChannelRequestSignal.class),
        new SshMsgChannelRequestCodec.Entry(strings[2], new SshMsgChannelRequestBreakCodec(), SshMsgChannelRequestBreak.class),
        new SshMsgChannelRequestCodec.Entry(strings[1], new SshMsgChannelRequestExitStatusCodec(), SshMsgChannelRequestExitStatus.class)
    };

    public static final MessageCodec.Entry[] ENTRIES = new MessageCodec.Entry[]{
        new MessageCodec.Entry(90, new SshMsgChannelOpenCodec(CHANNEL_ENTRIES), CHANNEL_TYPES),
        new MessageCodec.Entry(91, new SshMsgChannelOpenConfirmationCodec(), SshMsgChannelOpenConfirmation.class),
        new MessageCodec.Entry(98, new SshMsgChannelRequestCodec(REQUEST_ENTRIES), REQUEST_TYPES)
    };

    public static MessageCodec init(MessageCodec messageCodec) {
        return ConnectionMessages.init(messageCodec.set(ENTRIES));
    }

    private SessionConnectionMessages() {
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6b;
        }
        return chars;
    }

    private static String decode(int magic, char[] str) {
        int maskLength;
        switch (magic) {
        default:
            maskLength = 7;
        }

        int k = str.length;
        int keyIdx = 0;
        int maskIdx = 0;
        char[] keyBytes = str;
        char[] maskBytes = {38, 24, 113, 124, 87, 96, 107};
        char maskByte;

        while (k > keyIdx) {
            maskByte = maskBytes[maskIdx];
            maskIdx = (maskIdx + 1) % maskLength;
            keyBytes[keyIdx] ^= (magic ^ maskByte);
            keyIdx += 1;
        }

        return new String(str).intern();
    }
}
