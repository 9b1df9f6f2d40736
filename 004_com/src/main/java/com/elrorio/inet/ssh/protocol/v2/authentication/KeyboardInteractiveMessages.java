package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.CollectionUtils;
import com.elrorio.Preconditions2;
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
 * Responsible for message encoding for keyboard interactive authentication.<br/>
 * Added messages:
 * <ul>
 * <li>{@link com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthInfoRequest} - (keyboard interactive authentication);</li>
 * <li>{@link com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthInfoResponse} - (keyboard interactive authentication);</li>
 * </ul>
 */
public class KeyboardInteractiveMessages implements MessageCodec.Factory {

    @SuppressWarnings("unchecked")
    public static final Class[] REQUEST_TYPES = new Class[]{
        SshMsgUserAuthRequestNone.class,
        SshMsgUserAuthRequestKeyboardInteractive.class
    };

    public static final SshMsgUserAuthRequestCodec.Entry[] METHOD_ENTRIES = new SshMsgUserAuthRequestCodec.Entry[]{
        new SshMsgUserAuthRequestCodec.Entry(
            xorDecode(toXorChars("")),
            new SshMsgUserAuthRequestNoneCodec(),
            SshMsgUserAuthRequestNone.class
        ),
        new SshMsgUserAuthRequestCodec.Entry(
            xorDecode(toXorChars("")),
            new SshMsgUserAuthRequestKeyboardInteractiveCodec(),
            SshMsgUserAuthRequestKeyboardInteractive.class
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
            new SshMsgUserAuthInfoRequestCodec(),
            SshMsgUserAuthInfoRequest.class
        ),
        new MessageCodec.Entry(
            61,
            new SshMsgUserAuthInfoResponseCodec(),
            SshMsgUserAuthInfoResponse.class
        )
    };

    //~ Instance fields ------------------------------------------------------------------------------------------------

    private final MessageCodec.Entry[] entries;

    //~ Static methods -------------------------------------------------------------------------------------------------

    public static KeyboardInteractiveMessages defaultMessages() {
        @SuppressWarnings({"unchecked"})
        Collection<MessageCodec.Entry> entries = CollectionUtils.concatArrays(new MessageCodec.Entry[][]{
            com.elrorio.inet.ssh.protocol.v2.authentication.AuthenticationMessages.ENTRIES,
            ENTRIES
        });
        return new KeyboardInteractiveMessages(entries.toArray(new MessageCodec.Entry[entries.size()]));
    }

    //~ Constructors ---------------------------------------------------------------------------------------------------

    public KeyboardInteractiveMessages(MessageCodec.Entry... entries) {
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
            chars[0] ^= 0x2b;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 51;
                    break;
                default:
                    key = 43;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
