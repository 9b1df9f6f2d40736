package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthPkOkCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthRequestCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthRequestNoneCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthRequestPublicKeyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeys;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.SignatureCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.Signatures;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthPkOk;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestNone;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestPublicKey;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestPublicKeySignature;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.Parameters;

import java.util.Collection;

public class PublicKeyAuthenticationMessages implements MessageCodec.Factory {

    private final MessageCodec.Entry[] entries;

    public static MessageCodec init(MessageCodec messageCodec) {
        return AuthenticationMessages.init(messageCodec.set(PublicKeyAuthenticationMessages.publicKeyEntries()));
    }

    public static PublicKeyAuthenticationMessages defaultMessages() {
        Collection<MessageCodec.Entry> entries = CollectionUtil.concatArrays(new MessageCodec.Entry[][]{
                AuthenticationMessages.ENTRIES, publicKeyEntries()});

        return new PublicKeyAuthenticationMessages(entries.toArray(new MessageCodec.Entry[entries.size()]));
    }

    private static MessageCodec.Entry[] publicKeyEntries() {
        PublicKeyCodec publicKeyCodec = PublicKeys.init(new PublicKeyCodec());

        return new MessageCodec.Entry[]{
                new MessageCodec.Entry(50,
                        new SshMsgUserAuthRequestCodec(requestEntries()),
                        REQUEST_TYPES),
                new MessageCodec.Entry(60, new SshMsgUserAuthPkOkCodec(publicKeyCodec),
                        SshMsgUserAuthPkOk.class)
        };
    }

    private static SshMsgUserAuthRequestCodec.Entry[] requestEntries() {
        PublicKeyCodec publicKeyCodec = PublicKeys.init(new PublicKeyCodec());
        SignatureCodec signatureCodec = Signatures.init(new SignatureCodec());

        return new SshMsgUserAuthRequestCodec.Entry[]{
                new SshMsgUserAuthRequestCodec.Entry(requestTypeNames[1],
                        new SshMsgUserAuthRequestNoneCodec(), SshMsgUserAuthRequestNone.class),
                new SshMsgUserAuthRequestCodec.Entry(requestTypeNames[0],
                        new SshMsgUserAuthRequestPublicKeyCodec(publicKeyCodec, signatureCodec),
                        SshMsgUserAuthRequestPublicKey.class, SshMsgUserAuthRequestPublicKeySignature.class)
        };
    }

    public static final Class[] REQUEST_TYPES;
    private static final String[] requestTypeNames;

    // Unpacks the encoded request type names; each part after the first is prefixed by its length
    static {
        String[] names = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\t';
        int position = -1;
        while (true) {
            position++;
            names[count++] = decode(packed.substring(position, position + partLength));
            position += partLength;
            if (position >= packedLength) {
                break;
            }
            partLength = packed.charAt(position);
        }
        requestTypeNames = names;
        REQUEST_TYPES = new Class[]{SshMsgUserAuthRequestNone.class,
                SshMsgUserAuthRequestPublicKey.class, SshMsgUserAuthRequestPublicKeySignature.class};
    }

    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 93;
                    break;
                case 4:
                    key = 77;
                    break;
                case 5:
                    key = 68;
                    break;
                default:
                    key = 110;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (4 ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public PublicKeyAuthenticationMessages(MessageCodec.Entry... extraEntries) {
        Parameters.assertNotNull(extraEntries);
        this.entries = extraEntries;
    }

    @Override
    public MessageCodec update(MessageCodec messageCodec) {
        return messageCodec.set(entries);
    }
}
