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

/**
 * Server side of the Diffie-Hellman key exchange.
 */
public class ServerDHKeyExchanger extends AbstractDHKeyExchanger implements SshMsgKexdhInit.Handler {

    public ServerDHKeyExchanger(BigInteger modulus, BigInteger generator, String handlerName) {
        super(modulus, generator, handlerName);
    }

    public void handle(SshMsgKexdhInit m) {
        byte[] sharedSecret;
        KeyPair key;
        byte[] keyData;
        byte[] signatureBlob;
        byte[] clientsE;
        byte[] servE;
        byte[] exchangeHash;
        BigInteger e;

        ConnectionContext context = m.getContext();
        e = m.getEValue();
        // client's E must lie strictly between 1 and the modulus
        if ((e.compareTo(BigInteger.ONE) <= 0)|| (e.compareTo(modulus) >= 0)) {
            logger.log(Level.WARNING, decodedStrings[2], e);
            disconnect(context, 11, decodedStrings[2]);
            m.setHandled();
            return;
        }

        try {
            key = generateKeyPair();
            DHPublicKey dhPublicKey = (DHPublicKey)key.getPublic();

            sharedSecret = computeSharedSecret(((DHPrivateKey)key.getPrivate()).getX(), e);

            /*
            Retrieve the server host key.
             */
            KeyPair hostKey = new GetHostKeysRequest(context).fire().getKeyPair();
            keyData = new StorePublicKeyRequest(context, hostKey.getPublic()).fire().getKeyData();
            clientsE = m.getE();
            servE = dhPublicKey.getY().toByteArray();
            exchangeHash = computeExchangeHash(context, keyData, sharedSecret, servE, clientsE);

            signatureBlob = new SignDataRequest(context, hostKey.getPrivate(), exchangeHash).fire().getSignature();

            new SshMsgKexdhReply(context, keyData, servE, signatureBlob).send();
            new KeyExchangeFinishedEvent(context, sharedSecret, exchangeHash, new HashImpl()).fire();
        }
        catch (Throwable t) {
            logKeyExchangeFailure(t);
            disconnect(context, 11, decodedStrings[1]);
        }
        finally {
            m.setHandled();
        }
    }

    @Override
    protected void bindSessionEvents(ConnectionContext context) {
        context.bind(SshMsgKexdhInit.class, this);
    }

    private byte[] computeExchangeHash(ConnectionContext context, byte[] hostKey, byte[] sharedSecret, byte[] servE, byte[] clientsE) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        String remoteVersion = TransportOptions.getRemoteVersion(context).toString();
        SshString.writeValue(remoteVersion.getBytes(decodedStrings[3]), baos);
        String localVersion = TransportOptions.getLocalVersion(context).toString();
        SshString.writeValue(localVersion.getBytes(decodedStrings[3]), baos);
        byte[] remotePayload = TransportOptions.getRemoteKexinitMessage(context);
        SshString.writeValue(remotePayload, baos);
        byte[] localPayload = TransportOptions.getLocalKexinitMessage(context);
        SshString.writeValue(localPayload, baos);
        SshString.writeValue(hostKey, baos);
        SshMpint.writeValue(clientsE, baos);
        SshMpint.writeValue(servE, baos);
        baos.write(sharedSecret);
        Hash hash = new HashImpl();
        hash.update(baos.toByteArray());
        return hash.digest();
    }

    private void logKeyExchangeFailure(Throwable t) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        logger.log(Level.FINE, decodedStrings[0], t);
    }

    private static String xorCharsToString(char[] originalChars) {
        for (int i = 0; i < originalChars.length; ++i) {
            int xorValue = 18; // /022
            switch (i % 5) {
                case 0:
                    xorValue = 64; // @
                    break;
                case 1:
                    xorValue = 74; // J
                    break;
                case 2:
                    xorValue = 116; // t
                    break;
                case 3:
                    xorValue = 27; // /033
                    break;
            }
            originalChars[i] ^= xorValue;
        }
        return new String(originalChars).intern();
    }

    private static char[] stringToXorChars(String originalString) {
        char[] chars = originalString.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 18; // /022
        }
        return chars;
    }

    private static final String[] decodedStrings = new String[]{
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars(""))
    };
}
