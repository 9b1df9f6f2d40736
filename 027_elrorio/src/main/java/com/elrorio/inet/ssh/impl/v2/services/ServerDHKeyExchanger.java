package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ssh.impl.common.Hash;
import com.elrorio.inet.ssh.impl.v2.common.KeyExchangeFinishedEvent;
import com.elrorio.inet.ssh.impl.v2.common.TransportOptions;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgKexdhInit;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgKexdhReply;
import com.elrorio.inet.ssh.types.SshMpint;
import com.elrorio.inet.ssh.types.SshString;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.util.logging.Level;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;

public class ServerDHKeyExchanger extends AbstractDHKeyExchanger implements SshMsgKexdhInit.Handler {

    private static final String[] strings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    public ServerDHKeyExchanger(BigInteger g, BigInteger p, String hashName) {
        super(g, p, hashName);
    }

    public void handle(final SshMsgKexdhInit message) {

        final FtpSession session = message.getSession();

        BigInteger e = message.getEValue();
        if (e.compareTo(BigInteger.ONE) <= 0 || e.compareTo(modulus) >= 0) {
            logger.log(Level.WARNING, strings[2], e);
            disconnect(session, 11, strings[2]);
            message.setHandled();
            return;
        }

        try {
            KeyPair keyPair = generateKeyPair();
            DHPublicKey publicKey = (DHPublicKey) keyPair.getPublic();
            DHPrivateKey privateKey = (DHPrivateKey) keyPair.getPrivate();
            byte[] sharedSecret = computeSharedSecret(privateKey.getX(), e);

            KeyPair hostKeys = new GetHostKeysRequest(session).fire().getKeyPair();
            byte[] hostKey = new StorePublicKeyRequest(session, hostKeys.getPublic()).fire().getKeyData();

            byte[] y = publicKey.getY().toByteArray();

            byte[] h = computeExchangeHash(session, hostKey, sharedSecret, y, message.getE());
            byte[] signature = new SignDataRequest(session, hostKeys.getPrivate(), h).fire().getSignature();

            SshMsgKexdhReply reply = new SshMsgKexdhReply(session, hostKey, y, signature);
            reply.send();

            new KeyExchangeFinishedEvent(session, sharedSecret, h, new HashImpl()).raise();
        } catch (Throwable t) {
            logFailure(t);
            disconnect(session, 11, strings[3]);
        } finally {
            message.setHandled();
        }
    }

    @Override
    protected void bindSessionEvents(FtpSession session) {
        session.bind(SshMsgKexdhInit.class, this);
    }

    // Exchange hash H over versions, KEXINIT payloads, host key, e, f and the shared secret
    private byte[] computeExchangeHash(FtpSession session, byte[] hostKey, byte[] sharedSecret, byte[] f, byte[] e) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        SshString.writeValue(TransportOptions.getRemoteVersion(session).toString().getBytes(strings[0]), out);
        SshString.writeValue(TransportOptions.getLocalVersion(session).toString().getBytes(strings[0]), out);
        SshString.writeValue(TransportOptions.getRemoteKexinitMessage(session), out);
        SshString.writeValue(TransportOptions.getLocalKexinitMessage(session), out);
        SshString.writeValue(hostKey, out);
        SshMpint.writeValue(e, out);
        SshMpint.writeValue(f, out);
        out.write(sharedSecret);

        Hash hash = new HashImpl();
        hash.update(out.toByteArray());

        return hash.digest();
    }

    private void logFailure(Throwable t) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        logger.log(Level.FINE, strings[1], t);
    }

    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 95;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; len > i; i++) {
            chars[i] ^= i % 5 == 0 ? 104 : (i % 5 == 1 ? 123 : (i % 5 == 2 ? 32 : (i % 5 == 3 ? 79 : 95)));
        }
        return new String(chars).intern();
    }
}
