package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.CollectionUtils;
import com.elrorio.Preconditions;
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

import java.util.Collection;

public class PublicKeyAuthenticationMessages implements MessageCodec.Factory {

    private static String unscrambleToString(char[] buffer) {
        for (int i = 0, buflen = buffer.length; i < buflen; i++) {
            switch (i % 5) {
                case 0:
                    buffer[i] ^= 44;
                    break;
                case 1:
                    buffer[i] ^= 57;
                    break;
                case 2:
                    buffer[i] ^= 62;
                    break;
                case 3:
                    buffer[i] ^= 86;
                    break;
                case 4:
                    buffer[i] ^= 121;
                    break;
            }
        }
        return new String(buffer).intern();
    }

    // Strings are kept XOR-scrambled in the class file.
    private static char[] toScrambledChars(String s) {
        char[] buffer = s.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 0x79;
        }
        return buffer;
    }

    private static final String[] requestTypeNames = {
        unscrambleToString(toScrambledChars("")),
        unscrambleToString(toScrambledChars(""))
    };

    public static MessageCodec init(MessageCodec entries) {
        return AuthenticationMessages.init(entries.set(publicKeyEntries()));        
    }

    public static final Class[] REQUEST_TYPES = {
        SshMsgUserAuthRequestNone.class,
        SshMsgUserAuthRequestPublicKey.class,
        SshMsgUserAuthRequestPublicKeySignature.class
    };

    private static MessageCodec.Entry[] publicKeyEntries() {
        PublicKeyCodec keyCodec = PublicKeys.init(new PublicKeyCodec());
        return new MessageCodec.Entry[]{
            new MessageCodec.Entry(50, new SshMsgUserAuthRequestCodec(requestEntries()), REQUEST_TYPES),
            new MessageCodec.Entry(60, new SshMsgUserAuthPkOkCodec(keyCodec), SshMsgUserAuthPkOk.class)
        };
    }

    public static PublicKeyAuthenticationMessages defaultMessages() {
        Collection combined = CollectionUtils.concatArrays(new MessageCodec.Entry[][]{AuthenticationMessages.ENTRIES, publicKeyEntries()});
        return new PublicKeyAuthenticationMessages((MessageCodec.Entry[]) combined.toArray(new MessageCodec.Entry[combined.size()]));
    }

    private static SshMsgUserAuthRequestCodec.Entry[] requestEntries() {
        PublicKeyCodec codec = PublicKeys.init(new PublicKeyCodec());
        SignatureCodec signatureCodec = Signatures.init(new SignatureCodec());
        return new SshMsgUserAuthRequestCodec.Entry[]{
                new SshMsgUserAuthRequestCodec.Entry(
                        requestTypeNames[0],
                        new SshMsgUserAuthRequestNoneCodec(),
                        SshMsgUserAuthRequestNone.class
                ),
                new SshMsgUserAuthRequestCodec.Entry(
                        requestTypeNames[1],
                        new SshMsgUserAuthRequestPublicKeyCodec(codec, signatureCodec),
                        SshMsgUserAuthRequestPublicKey.class,
                        SshMsgUserAuthRequestPublicKeySignature.class
                )
        };
    }

    private final MessageCodec.Entry[] entries;

    public PublicKeyAuthenticationMessages(MessageCodec.Entry... entries) {
        Preconditions.checkNotNull(entries);
        this.entries = entries;
    }

    @Override
    public MessageCodec update(MessageCodec messageCodec) {
        return messageCodec.set(entries);
    }

}
