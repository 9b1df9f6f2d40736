package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.CollectionUtils;
import com.elrorio.Preconditions2;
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
 * Responsible for message encoding for password authentication.<br/>
 * Added messages:
 * <ul>
 * <li>{@link com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthPasswdChangeReq} - (password authentication);</li>
 * </ul>
 */
public class PasswordAuthenticationMessages implements MessageCodec.Factory {

    @SuppressWarnings("unchecked")
    public static final Class[] REQUEST_TYPES = new Class[]{
        SshMsgUserAuthRequestNone.class,
        SshMsgUserAuthRequestPassword.class,
        SshMsgUserAuthRequestNewPassword.class
    };

    public static final SshMsgUserAuthRequestCodec.Entry[] METHOD_ENTRIES = new SshMsgUserAuthRequestCodec.Entry[]{
        new SshMsgUserAuthRequestCodec.Entry(
            xorDecode(toXorChars("")),
            new SshMsgUserAuthRequestNoneCodec(),
            SshMsgUserAuthRequestNone.class
        ),
        new SshMsgUserAuthRequestCodec.Entry(
            xorDecode(toXorChars("")),
            new SshMsgUserAuthRequestPasswordCodec(),
            SshMsgUserAuthRequestPassword.class,
            SshMsgUserAuthRequestNewPassword.class
        )
    };

    public static final MessageCodec.Entry[] ENTRIES = new MessageCodec.Entry[]{
        new MessageCodec.Entry(
            50,
            new SshMsgUserAuthRequestCodec(
                METHOD_ENTRIES
            ),
            REQUEST_TYPES
        ),
        new MessageCodec.Entry(
            60,
            new SshMsgUserAuthPasswdChangeReqCodec(),
            SshMsgUserAuthPasswdChangeReq.class
        )
    };

    //~ Instance fields ------------------------------------------------------------------------------------------------

    private final MessageCodec.Entry[] entries;

    //~ Static methods -------------------------------------------------------------------------------------------------

    public static MessageCodec init(MessageCodec codec) {
        return AuthenticationMessages.init(codec.set(ENTRIES));
    }

    public static PasswordAuthenticationMessages defaultMessages() {
        @SuppressWarnings({"unchecked"})
        Collection<MessageCodec.Entry> entries = CollectionUtils.concatArrays(new MessageCodec.Entry[][]{
            com.elrorio.inet.ssh.protocol.v2.authentication.AuthenticationMessages.ENTRIES,
            ENTRIES
        });
        return new PasswordAuthenticationMessages(entries.toArray(new MessageCodec.Entry[entries.size()]));
    }

    //~ Constructors ---------------------------------------------------------------------------------------------------

    public PasswordAuthenticationMessages(MessageCodec.Entry... entries) {
        Preconditions2.checkNotNull(entries);

        this.entries = entries;
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    @Override
    public MessageCodec update(MessageCodec codec) {
        return codec.set(entries);
    }

    // Decoding of the obfuscated string constants.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x12;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 18;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
