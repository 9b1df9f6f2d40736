package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthPasswdChangeReqCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthPkOkCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthRequestCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthRequestNoneCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthRequestPasswordCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthRequestPublicKeyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeys;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.SignatureCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.Signatures;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthPasswdChangeReq;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthPkOk;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestNewPassword;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestNone;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestPassword;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestPublicKey;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestPublicKeySignature;
import com.elrorio.util.CollectionUtils;
import com.elrorio.util.Preconditions;

import java.util.Collection;

public class PasswordPublicKeyAuthenticationMessages implements MessageCodec.Factory {

    private static final String[] strings;

    // decodes the XOR-masked string constants
    static {
        String[] encoded = {"", "", ""};
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 30;
                        break;
                    case 1:
                        key = 68;
                        break;
                    case 2:
                        key = 120;
                        break;
                    case 3:
                        key = 76;
                        break;
                    default:
                        key = 107;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            strings[n] = new String(chars).intern();
        }
    }

    public static final Class[] REQUEST_TYPES = new Class[]{
            SshMsgUserAuthRequestNone.class,
            SshMsgUserAuthRequestPassword.class,
            SshMsgUserAuthRequestNewPassword.class,
            SshMsgUserAuthRequestPublicKey.class,
            SshMsgUserAuthRequestPublicKeySignature.class
    };

    public static MessageCodec init(MessageCodec messageCodec) {
        return AuthenticationMessages.init(messageCodec.set(publicKeyEntries()));
    }

    public static PasswordPublicKeyAuthenticationMessages defaultMessages() {
        Collection<MessageCodec.Entry> messageEntries = CollectionUtils.concat(
                new MessageCodec.Entry[][]{AuthenticationMessages.ENTRIES, publicKeyEntries()});
        return new PasswordPublicKeyAuthenticationMessages(messageEntries.toArray(new MessageCodec.Entry[messageEntries.size()]));
    }

    public static MessageCodec initPasswordChangeRequestEntry(MessageCodec messageCodec) {
        return messageCodec.set(new MessageCodec.Entry(60, new SshMsgUserAuthPasswdChangeReqCodec(),
                SshMsgUserAuthPasswdChangeReq.class));
    }

    public static MessageCodec initPublicKeyOkEntry(MessageCodec messageCodec) {
        PublicKeyCodec publicKeyCodec = PublicKeys.init(new PublicKeyCodec());
        return messageCodec.set(new MessageCodec.Entry(60, new SshMsgUserAuthPkOkCodec(publicKeyCodec),
                SshMsgUserAuthPkOk.class));
    }

    private static MessageCodec.Entry[] publicKeyEntries() {
        return new MessageCodec.Entry[]{
                new MessageCodec.Entry(50, new SshMsgUserAuthRequestCodec(requestEntries()), REQUEST_TYPES)
        };
    }

    private static SshMsgUserAuthRequestCodec.Entry[] requestEntries() {
        PublicKeyCodec publicKeyCodec = PublicKeys.init(new PublicKeyCodec());
        SignatureCodec signatureCodec = Signatures.init(new SignatureCodec());

        return new SshMsgUserAuthRequestCodec.Entry[]{
                new SshMsgUserAuthRequestCodec.Entry(strings[0], new SshMsgUserAuthRequestNoneCodec(),
                        SshMsgUserAuthRequestNone.class),
                new SshMsgUserAuthRequestCodec.Entry(strings[2], new SshMsgUserAuthRequestPasswordCodec(),
                        SshMsgUserAuthRequestPassword.class, SshMsgUserAuthRequestNewPassword.class),
                new SshMsgUserAuthRequestCodec.Entry(strings[1],
                        new SshMsgUserAuthRequestPublicKeyCodec(publicKeyCodec, signatureCodec),
                        SshMsgUserAuthRequestPublicKey.class,
                        SshMsgUserAuthRequestPublicKeySignature.class)
        };
    }

    private final MessageCodec.Entry[] codecEntries;

    public PasswordPublicKeyAuthenticationMessages(MessageCodec.Entry... entries) {
        Preconditions.checkNotNull(entries);
        this.codecEntries = entries;
    }

    @Override
    public MessageCodec update(MessageCodec messageCodec) {
        return messageCodec.set(codecEntries);
    }
}
