package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.ConnectionContext;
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

public class ServerDHKeyExchanger
        extends AbstractDHKeyExchanger
        implements SshMsgKexdhInit.Handler {

    private static final String[] strings = new String[]{decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};

    public ServerDHKeyExchanger(BigInteger g, BigInteger q, String keyExchangeAlgorithm) {
        super(g, q, keyExchangeAlgorithm);
    }

    public void handle(SshMsgKexdhInit sshMsgKexdhInit) {
        ConnectionContext context = sshMsgKexdhInit.getOwner();
        BigInteger e = sshMsgKexdhInit.getEValue();

        if ((e.compareTo(BigInteger.ONE) <= 0) || (e.compareTo(modulus) >= 0)) {
            logger.log(Level.WARNING, strings[2], e);

            disconnect(context, 11, strings[2]);
            sshMsgKexdhInit.setHandled();
            return;
        }

        try {
            KeyPair dhKeyPair = generateKeyPair();

            DHPublicKey publicKey = (DHPublicKey) dhKeyPair.getPublic();
            DHPrivateKey privateKey = (DHPrivateKey) dhKeyPair.getPrivate();

            byte[] fValue = publicKey.getY().toByteArray();
            byte[] kValue = computeSharedSecret(privateKey.getX(), e);

            KeyPair hostKeyPair = new GetHostKeysRequest(context).fire().getKeyPair();

            byte[] publicKeyData = new StorePublicKeyRequest(context, hostKeyPair.getPublic()).fire().getKeyData();

            byte[] hashBinary = computeExchangeHash(context, publicKeyData, kValue, fValue, sshMsgKexdhInit.getE());

            byte[] signature = new SignDataRequest(context, hostKeyPair.getPrivate(), hashBinary).fire().getSignature();

            SshMsgKexdhReply reply = new SshMsgKexdhReply(context, publicKeyData, fValue, signature);
            reply.send();

            KeyExchangeFinishedEvent event = new KeyExchangeFinishedEvent(context, kValue, hashBinary, new HashImpl());
            event.dispatch();
        } catch (Throwable e2) {
            logFailure(e2);
            disconnect(context, 11, strings[3]);
        } finally {
            sshMsgKexdhInit.setHandled();
        }
    }

    @Override
    protected void bindSessionEvents(ConnectionContext context) {
        context.bind(SshMsgKexdhInit.class, this);
    }

    private byte[] computeExchangeHash(ConnectionContext context, byte[] publicKey, byte[] kValue, byte[] fValue, byte[] eValue)
            throws Exception {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        SshString.writeValue(TransportOptions.getRemoteVersion(context).toString().getBytes(strings[1]), baos);

        SshString.writeValue(TransportOptions.getLocalVersion(context).toString().getBytes(strings[1]), baos);

        byte[] clientSshMsgKexinit = TransportOptions.getRemoteKexinitMessage(context);
        SshString.writeValue(clientSshMsgKexinit, baos);

        byte[] serverSshMsgKexinit = TransportOptions.getLocalKexinitMessage(context);
        SshString.writeValue(serverSshMsgKexinit, baos);

        SshString.writeValue(publicKey, baos);
        SshMpint.writeValue(eValue, baos);
        SshMpint.writeValue(fValue, baos);

        baos.write(kValue);

        Hash hash = new HashImpl();
        hash.update(baos.toByteArray());

        return hash.digest();
    }

    private void logFailure(Throwable e) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }

        logger.log(Level.FINE, strings[0], e);
    }

    private static char[] toXorChars(String encrypted) {
        char[] chars = encrypted.toCharArray();

        // strings shorter than two characters carry an extra XOR mask
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x13);
        }

        return chars;
    }

    private static String decodeString(char[] b) {
        for(int i = 0, n = b.length; i < n; i++) {
            int k;
            switch (i % 5) {
                case 0:
                    k = 13;
                    break;
                case 1:
                    k = 46;
                    break;
                case 2:
                    k = 126;
                    break;
                case 3:
                    k = 81;
                    break;
                default:
                    k = 19;
            }
            b[i] = (char)(b[i] ^ k);
        }
        return new String(b).intern();
    }
}
