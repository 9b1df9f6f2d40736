package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthPkOkCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthRequestCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthRequestNoneCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthRequestPublicKeyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeyCodecs;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.SignatureCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.SignatureCodecs;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthPkOk;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestNone;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestPublicKey;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestPublicKeySignature;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.Parameters;

import java.util.Collection;

public class PublicKeyAuthenticationMessages implements MessageCodec.Factory {

    private static final String[] methodNames;
    public static final Class[] REQUEST_TYPES = new Class[]{
        SshMsgUserAuthRequestNone.class, SshMsgUserAuthRequestPublicKey.class, SshMsgUserAuthRequestPublicKeySignature.class
    };

    static {
        // The method names are stored encrypted as length-prefixed segments of one string
        String[] names = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 4;
        int index = -1;
        while (true) {
            index++;
            names[count++] = decrypt(packed.substring(index, index + segmentLength), 92);
            if ((index += segmentLength) >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(index);
        }
        methodNames = names;
    }

    private static String decrypt(String value, int key) {
        char[] chars = value.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 71;
                    break;
                case 1:
                    mask = 35;
                    break;
                case 2:
                    mask = 8;
                    break;
                case 3:
                    mask = 91;
                    break;
                case 4:
                    mask = 15;
                    break;
                case 5:
                    mask = 36;
                    break;
                default:
                    mask = 52;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    public static MessageCodec init(MessageCodec codec) {
        return AuthenticationMessages.init(codec.set(publicKeyEntries()));
    }

    public static PublicKeyAuthenticationMessages defaultMessages() {
        Collection entries = CollectionUtil.concatArrays(new MessageCodec.Entry[][]{AuthenticationMessages.ENTRIES, publicKeyEntries()});
        return new PublicKeyAuthenticationMessages((MessageCodec.Entry[]) entries.toArray(new MessageCodec.Entry[entries.size()]));
    }

    private static MessageCodec.Entry[] publicKeyEntries() {
        PublicKeyCodec keyCodec = PublicKeyCodecs.init(new PublicKeyCodec());
        return new MessageCodec.Entry[]{
            new MessageCodec.Entry(50, new SshMsgUserAuthRequestCodec(requestEntries()), REQUEST_TYPES), new MessageCodec.Entry(60, new SshMsgUserAuthPkOkCodec(keyCodec), SshMsgUserAuthPkOk.class)
        };
    }

    private static SshMsgUserAuthRequestCodec.Entry[] requestEntries() {
        PublicKeyCodec keyCodec = PublicKeyCodecs.init(new PublicKeyCodec());
        SignatureCodec signatureCodec = SignatureCodecs.init(new SignatureCodec());
        return new SshMsgUserAuthRequestCodec.Entry[]{
            new SshMsgUserAuthRequestCodec.Entry(
                methodNames[0],
                new SshMsgUserAuthRequestNoneCodec(),
                SshMsgUserAuthRequestNone.class
            ),
            new SshMsgUserAuthRequestCodec.Entry(
                methodNames[1],
                new SshMsgUserAuthRequestPublicKeyCodec(keyCodec, signatureCodec),
                SshMsgUserAuthRequestPublicKey.class, SshMsgUserAuthRequestPublicKeySignature.class
            )
        };
    }

    private final MessageCodec.Entry[] entries;

    public PublicKeyAuthenticationMessages(MessageCodec.Entry... entries) {
        Parameters.assertNotNull(entries);
        this.entries = entries;
    }

    @Override
    public MessageCodec update(MessageCodec codec) {
        return codec.set(entries);
    }
}
