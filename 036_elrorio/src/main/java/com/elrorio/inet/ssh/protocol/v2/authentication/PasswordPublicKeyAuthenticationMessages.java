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
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthPasswdChangeReq;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthPkOk;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestNewPassword;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestNone;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestPassword;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestPublicKey;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestPublicKeySignature;
import com.elrorio.util.io.DataCodec;

import java.security.PublicKey;

public class PasswordPublicKeyAuthenticationMessages {
    private static final String[] lookupStrings = {decode(""), decode(""), decode("")};

    public static final DataCodec<PublicKey> PUBLIC_KEY_CODEC = PublicKeys.initDefault(new PublicKeyCodec());
    public static final DataCodec<Signature> SIGNATURE_CODEC = Signatures.init(new SignatureCodec());

    public static final Class[] REQUEST_TYPES = new Class[]{SshMsgUserAuthRequestNone.class, SshMsgUserAuthRequestPassword.class, SshMsgUserAuthRequestNewPassword.class, SshMsgUserAuthRequestPublicKey.class, SshMsgUserAuthRequestPublicKeySignature.class};
    public static final SshMsgUserAuthRequestCodec.Entry[] METHOD_ENTRIES = new SshMsgUserAuthRequestCodec.Entry[]{
            new SshMsgUserAuthRequestCodec.Entry(lookupStrings[0], new SshMsgUserAuthRequestNoneCodec(), SshMsgUserAuthRequestNone.class),
            new SshMsgUserAuthRequestCodec.Entry(lookupStrings[2], new SshMsgUserAuthRequestPasswordCodec(), SshMsgUserAuthRequestPassword.class, SshMsgUserAuthRequestNewPassword.class),
            new SshMsgUserAuthRequestCodec.Entry(lookupStrings[1], new SshMsgUserAuthRequestPublicKeyCodec(PUBLIC_KEY_CODEC, SIGNATURE_CODEC), SshMsgUserAuthRequestPublicKey.class, SshMsgUserAuthRequestPublicKeySignature.class)
    };

    public static final MessageCodec.Entry[] ENTRIES = new MessageCodec.Entry[]{
            new MessageCodec.Entry(50, new SshMsgUserAuthRequestCodec(METHOD_ENTRIES), REQUEST_TYPES)
    };

    public static final MessageCodec.Entry PASSWORD_CHANGE_REQUEST_ENTRY = new MessageCodec.Entry(60, new SshMsgUserAuthPasswdChangeReqCodec(), SshMsgUserAuthPasswdChangeReq.class);
    public static final MessageCodec.Entry PK_OK_ENTRY = new MessageCodec.Entry(60, new SshMsgUserAuthPkOkCodec(PUBLIC_KEY_CODEC), SshMsgUserAuthPkOk.class);

    public static MessageCodec init(MessageCodec messageCodec) {
        return AuthenticationMessages.init(messageCodec.set(ENTRIES));
    }

    // Strings are stored XOR-encoded with a five-character cyclic key.
    private static String decode(String encoded) {
        char[] data = encoded.toCharArray();
        for (int i = 0; i < data.length; i++) {
            switch (i % 5) {
                case 0 -> data[i] ^= 6;
                case 1 -> data[i] ^= 6;
                case 2 -> data[i] ^= 93;
                case 3 -> data[i] ^= 34;
                default -> data[i] ^= 61;
            }
        }
        return new String(data).intern();
    }

    private PasswordPublicKeyAuthenticationMessages() {
    }
}
