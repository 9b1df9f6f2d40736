package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.CollectionUtils;
import com.elrorio.Preconditions;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthInfoRequestCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthInfoResponseCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthPasswdChangeReqCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthPkOkCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthRequestCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthRequestKeyboardInteractiveCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthRequestNoneCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthRequestPasswordCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthRequestPublicKeyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeys;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.SignatureCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.Signatures;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthInfoRequest;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthInfoResponse;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthPasswdChangeReq;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthPkOk;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestKeyboardInteractive;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestNewPassword;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestNone;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestPassword;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestPublicKey;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestPublicKeySignature;

import java.util.Collection;

public class PasswordPublicKeyAuthenticationMessages implements MessageCodec.Factory {

    private static String unscrambleToString(char[] buffer) {
        for (int i = 0, buflen = buffer.length; i < buflen; i++) {
            switch (i % 5) {
            case 0:
                buffer[i] ^= 10;
                break;
            case 1:
                buffer[i] ^= 114;
                break;
            case 2:
                buffer[i] ^= 25;
                break;
            case 3:
                buffer[i] ^= 43;
                break;
            case 4:
                buffer[i] ^= 85;
                break;
            }
        }
        return new String(buffer).intern();
    }

    // Strings are kept XOR-scrambled in the class file.
    private static char[] toScrambledChars(String s) {
        char[] buffer = s.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 0x55;
        }
        return buffer;
    }

    private static final String[] requestTypeNames = {
        unscrambleToString(toScrambledChars("")),
        unscrambleToString(toScrambledChars("")),
        unscrambleToString(toScrambledChars("")),
        unscrambleToString(toScrambledChars(""))
    };

    public static MessageCodec init(MessageCodec entries) {
        return AuthenticationMessages.init(entries.set(passwordEntries()));
    }

    public static MessageCodec initPasswordChangeRequestEntry(MessageCodec entries) {
        return entries.set(new MessageCodec.Entry(60, new SshMsgUserAuthPasswdChangeReqCodec(), SshMsgUserAuthPasswdChangeReq.class));
    }

    public static MessageCodec initPublicKeyOkEntry(MessageCodec packets) {
        PublicKeyCodec keyCodec = PublicKeys.init(new PublicKeyCodec());
        return packets.set(new MessageCodec.Entry(60, new SshMsgUserAuthPkOkCodec(keyCodec), SshMsgUserAuthPkOk.class));
    }

    public static MessageCodec initKeyboardInteractiveEntry(MessageCodec codec) {

        boolean toggle = AbstractClientAuthentication.flags() != null;
        codec = codec.set(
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
        );
        if (toggle) {
            Message.flag = !Message.flag;
        }
        return codec;
    }

    public static final Class[] REQUEST_TYPES = {
        SshMsgUserAuthRequestNone.class,
        SshMsgUserAuthRequestPassword.class,
        SshMsgUserAuthRequestNewPassword.class,
        SshMsgUserAuthRequestPublicKey.class,
        SshMsgUserAuthRequestPublicKeySignature.class,
        SshMsgUserAuthRequestKeyboardInteractive.class
    };

    private static MessageCodec.Entry[] passwordEntries() {
        return new MessageCodec.Entry[]{
            new MessageCodec.Entry(50, new SshMsgUserAuthRequestCodec(requestEntries()), REQUEST_TYPES)
        };
    }

    public static PasswordPublicKeyAuthenticationMessages defaultMessages() {
        Collection combined = CollectionUtils.concatArrays(new MessageCodec.Entry[][]{AuthenticationMessages.ENTRIES, passwordEntries()});
        return new PasswordPublicKeyAuthenticationMessages((MessageCodec.Entry[]) combined.toArray(new MessageCodec.Entry[combined.size()]));
    }

    private static SshMsgUserAuthRequestCodec.Entry[] requestEntries() {
        PublicKeyCodec codec = PublicKeys.init(new PublicKeyCodec());
        SignatureCodec signatureCodec = Signatures.init(new SignatureCodec());
        return new SshMsgUserAuthRequestCodec.Entry[]{
                new SshMsgUserAuthRequestCodec.Entry(
                        requestTypeNames[1],
                        new SshMsgUserAuthRequestNoneCodec(),
                        SshMsgUserAuthRequestNone.class
                ),
                new SshMsgUserAuthRequestCodec.Entry(
                        requestTypeNames[0],
                        new SshMsgUserAuthRequestPasswordCodec(),
                        SshMsgUserAuthRequestPassword.class,
                        SshMsgUserAuthRequestNewPassword.class
                ),
                new SshMsgUserAuthRequestCodec.Entry(
                        requestTypeNames[3],
                        new SshMsgUserAuthRequestPublicKeyCodec(codec, signatureCodec),
                        SshMsgUserAuthRequestPublicKey.class,
                        SshMsgUserAuthRequestPublicKeySignature.class
                ),
                new SshMsgUserAuthRequestCodec.Entry(
                        requestTypeNames[2],
                        new SshMsgUserAuthRequestKeyboardInteractiveCodec(),
                        SshMsgUserAuthRequestKeyboardInteractive.class
                )
        };
    }

    private final MessageCodec.Entry[] entries;

    public PasswordPublicKeyAuthenticationMessages(MessageCodec.Entry... entries) {
        Preconditions.checkNotNull(entries);
        this.entries = entries;
    }

    @Override
    public MessageCodec update(MessageCodec messageCodec) {
        return messageCodec.set(entries);
    }

}
