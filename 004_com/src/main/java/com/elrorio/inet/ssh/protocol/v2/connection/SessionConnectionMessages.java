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
        new SshMsgChannelOpenCodec.Entry(
            decrypt(prepare("")),
                new SshMsgChannelOpenSessionCodec(),
                SshMsgChannelOpenSession.class
        ),
        new SshMsgChannelOpenCodec.Entry(
            decrypt(prepare("")),
                new SshMsgChannelOpenDirectTcpIpCodec(),
                SshMsgChannelOpenDirectTcpIp.class
        )
    };

    public static final SshMsgChannelRequestCodec.Entry[] REQUEST_ENTRIES = new SshMsgChannelRequestCodec.Entry[]{
        new SshMsgChannelRequestCodec.Entry(
            decrypt(prepare("")),
                new SshMsgChannelRequestPtyReqCodec(),
                SshMsgChannelRequestPtyReq.class
        ),
        new SshMsgChannelRequestCodec.Entry(
            decrypt(prepare("")),
                new SshMsgChannelRequestEnvCodec(),
                SshMsgChannelRequestEnv.class
        ),
        new SshMsgChannelRequestCodec.Entry(
            decrypt(prepare("")),
                new SshMsgChannelRequestShellCodec(),
                SshMsgChannelRequestShell.class
        ),
        new SshMsgChannelRequestCodec.Entry(
            decrypt(prepare("")),
                new SshMsgChannelRequestExecCodec(),
                SshMsgChannelRequestExec.class
        ),
        new SshMsgChannelRequestCodec.Entry(
            decrypt(prepare("")),
                new SshMsgChannelRequestSubsystemCodec(),
                SshMsgChannelRequestSubsystem.class
        ),
        new SshMsgChannelRequestCodec.Entry(
            decrypt(prepare("")),
                new SshMsgChannelRequestWindowChangeCodec(),
                SshMsgChannelRequestWindowChange.class
        ),
        new SshMsgChannelRequestCodec.Entry(
            decrypt(prepare("")),
                new SshMsgChannelRequestSignalCodec(),
                SshMsgChannelRequestSignal.class
        ),
        new SshMsgChannelRequestCodec.Entry(
            decrypt(prepare("")),
                new SshMsgChannelRequestBreakCodec(),
                SshMsgChannelRequestBreak.class
        ),
        new SshMsgChannelRequestCodec.Entry(
            decrypt(prepare("")),
                new SshMsgChannelRequestExitStatusCodec(),
                SshMsgChannelRequestExitStatus.class
        )
    };

    public static final MessageCodec.Entry[] ENTRIES = new MessageCodec.Entry[]{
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

    public static MessageCodec init(MessageCodec messageCodec) {
        return ConnectionMessages.init(messageCodec.set(ENTRIES));
    }

    private SessionConnectionMessages() {
    }

    private static char[] prepare(String string) {
        char[] seed = string.toCharArray();
        if (seed.length < 2) seed[0] ^= '$';
        return seed;
    }

    // Decodes an obfuscated string constant.
    private static String decrypt(final char[] array) {
        final char[] seed = array;
        final int length = seed.length;

        for (int i = 0; length > i; i ++) {
            seed[i] ^= switch (i % 5) {
                case 0 -> '\u000b';
                case 1 -> 'n';
                case 2 -> '@';
                case 3 -> '\u007f';
                default -> '$';
            };
        }

        return new String(seed).intern();
    }
}
