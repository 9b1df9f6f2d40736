package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.CollectionUtils;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthInfoRequestCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthInfoResponseCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthRequestCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthRequestKeyboardInteractiveCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthRequestNoneCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthInfoRequest;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthInfoResponse;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestKeyboardInteractive;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestNone;

import java.util.Collection;

/**
 * {@linkplain MessageCodec.Factory Message codec factory} providing {@linkplain NoneClientAuthentication none}
 * and keyboard-interactive client authentication methods.
 */
public class KeyboardInteractiveMessages implements MessageCodec.Factory {

    /**
     * {@linkplain com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequest user authentication request} type set.
     *
     * @see #METHOD_ENTRIES
     */
    public static final Class[] REQUEST_TYPES = new Class[] {
            SshMsgUserAuthRequestNone.class,
            SshMsgUserAuthRequestKeyboardInteractive.class};

    /**
     * {@linkplain com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequest user authentication request}
     * {@linkplain SshMsgUserAuthRequestCodec.Entry methods} for:
     * <ul>
     *     <li>{@linkplain com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthRequestNoneCodec none}</li>
     *     <li>{@linkplain com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthRequestKeyboardInteractiveCodec keyboard-interactive}</li>
     * </ul>.
     */
    public static final SshMsgUserAuthRequestCodec.Entry[] METHOD_ENTRIES = new SshMsgUserAuthRequestCodec.Entry[] {
            new SshMsgUserAuthRequestCodec.Entry(
                    decodeString(decodeChars("")), new SshMsgUserAuthRequestNoneCodec(),
                    SshMsgUserAuthRequestNone.class),
            new SshMsgUserAuthRequestCodec.Entry(
                    decodeString(decodeChars("")), new SshMsgUserAuthRequestKeyboardInteractiveCodec(),
                    SshMsgUserAuthRequestKeyboardInteractive.class)};

    /**
     * {@linkplain MessageCodec.Entry Message codec entries} for:
     * <ul>
     *     <li>{@linkplain SshMsgUserAuthRequestCodec.Entry}</li>
     *     <li>{@linkplain com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthInfoRequest}</li>
     *     <li>{@linkplain com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthInfoResponse}</li>
     * </ul>
     */
    public static final MessageCodec.Entry[] ENTRIES = new MessageCodec.Entry[] {
            new MessageCodec.Entry(
                    50,
                    new SshMsgUserAuthRequestCodec(METHOD_ENTRIES), REQUEST_TYPES),
            new MessageCodec.Entry(
                    60,
                    new SshMsgUserAuthInfoRequestCodec(), SshMsgUserAuthInfoRequest.class),
            new MessageCodec.Entry(
                    61,
                    new SshMsgUserAuthInfoResponseCodec(), SshMsgUserAuthInfoResponse.class)};

    public static KeyboardInteractiveMessages defaultMessages() {
        Collection<MessageCodec.Entry> entries = CollectionUtils.concatArrays(
                new MessageCodec.Entry[][] {AuthenticationMessages.ENTRIES, ENTRIES});

        //noinspection SuspiciousToArrayCall
        return new KeyboardInteractiveMessages(entries.toArray(new MessageCodec.Entry[entries.size()]));
    }

    private final MessageCodec.Entry[] entries;

    /**
     * Creates {@linkplain KeyboardInteractiveMessages} instance.
     *
     * @param entries message codec entries to use
     *
     * @throws NullPointerException {@code entries} is {@code null}
     */
    public KeyboardInteractiveMessages(MessageCodec.Entry... entries) {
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
            chars[0] ^= 28;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, l =  chars.length ; i < l; i++) {
            chars[i] ^= (char) (switch (i % 5) {
                case 0 -> 6;
                case 1 -> 40;
                case 2 -> 76;
                case 3 -> 114;
                default -> 28;
            });
        }
        return new String(chars).intern();
    }
}
