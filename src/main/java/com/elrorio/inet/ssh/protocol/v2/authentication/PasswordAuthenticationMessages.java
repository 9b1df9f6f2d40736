package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.CollectionUtils;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthPasswdChangeReqCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthRequestCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthRequestNoneCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthRequestPasswordCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthPasswdChangeReq;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestNewPassword;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestNone;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestPassword;

import java.util.Collection;

/**
 * {@linkplain MessageCodec.Factory Message codec factory} for password authentication protocol.
 */
public class PasswordAuthenticationMessages implements MessageCodec.Factory {

    /**
     * {@linkplain com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequest user authentication request} type set.
     *
     * @see #METHOD_ENTRIES
     */
    public static final Class[] REQUEST_TYPES = new Class[] {
            SshMsgUserAuthRequestNone.class,
            SshMsgUserAuthRequestPassword.class,
            SshMsgUserAuthRequestNewPassword.class
    };

    /**
     * {@linkplain SshMsgUserAuthRequestCodec.Entry user authentication request method entries} for:
     * - {@linkplain com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthRequestNoneCodec none}
     * - {@linkplain com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthRequestPasswordCodec password}.
     */
    public static final SshMsgUserAuthRequestCodec.Entry[] METHOD_ENTRIES = new SshMsgUserAuthRequestCodec.Entry[] {
            new SshMsgUserAuthRequestCodec.Entry(
                    decodeString(decodeChars("")), new SshMsgUserAuthRequestNoneCodec(),
                    SshMsgUserAuthRequestNone.class),
            new SshMsgUserAuthRequestCodec.Entry(
                    decodeString(decodeChars("")), new SshMsgUserAuthRequestPasswordCodec(),
                    SshMsgUserAuthRequestPassword.class, SshMsgUserAuthRequestNewPassword.class)
    };

    /**
     * {@linkplain MessageCodec.Entry Message codec entries} for:
     * - {@linkplain com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthRequestCodec user authentication request}
     * - {@linkplain com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthPasswdChangeReq user authentication password change request}.
     */
    public static final MessageCodec.Entry[] ENTRIES = new MessageCodec.Entry[] {
            new MessageCodec.Entry(
                    50,
                    new SshMsgUserAuthRequestCodec(METHOD_ENTRIES), REQUEST_TYPES),
            new MessageCodec.Entry(
                    60,
                    new SshMsgUserAuthPasswdChangeReqCodec(), SshMsgUserAuthPasswdChangeReq.class)
    };

    /**
     * Updates {@code messageCodec} to understand password authentication protocol.
     * Also updates {@linkplain AuthenticationMessages authentication protocol}.
     *
     * @param messageCodec message codec to update
     *
     * @return message codec itself
     *
     * @throws NullPointerException if {@code messageCodec} is {@code null}
     */
    public static MessageCodec init(MessageCodec messageCodec) {
        return AuthenticationMessages.init(messageCodec.set(ENTRIES));
    }

    /**
     * Creates {@linkplain PasswordAuthenticationMessages} with default {@linkplain AuthenticationMessages authentication} messages.
     *
     * @return {@linkplain PasswordAuthenticationMessages} instance
     *
     * @see AuthenticationMessages#ENTRIES
     */
    public static PasswordAuthenticationMessages defaultMessages() {
        Collection<MessageCodec.Entry> entries = CollectionUtils.concatArrays(
                new MessageCodec.Entry[][] {AuthenticationMessages.ENTRIES, ENTRIES});
        //noinspection SuspiciousToArrayCall
        return new PasswordAuthenticationMessages(entries.toArray(new MessageCodec.Entry[entries.size()]));
    }

    private final MessageCodec.Entry[] entries;

    /**
     * Creates {@linkplain PasswordAuthenticationMessages} instance.
     *
     * @param entries message codec entries
     *
     * @throws NullPointerException if {@code entries} is {@code null}
     */
    public PasswordAuthenticationMessages(MessageCodec.Entry... entries) {
        Preconditions.requireNonNull(entries);
        this.entries = entries;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MessageCodec update(MessageCodec messageCodec) {
        return messageCodec.set(entries);
    }

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 83;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, l =  chars.length ; i < l; i++) {
            chars[i] ^= (char) (switch (i % 5) {
                case 0 -> 121;
                case 1 -> 28;
                case 2 -> 18;
                case 3 -> 79;
                default -> 83;
            });
        }
        return new String(chars).intern();
    }
}
