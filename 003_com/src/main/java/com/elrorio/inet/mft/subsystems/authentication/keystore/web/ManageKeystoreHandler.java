package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.inet.Connection2;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.mft.subsystems.authentication.keystore.BcCertificateGenerator;
import com.elrorio.inet.mft.subsystems.authentication.keystore.JceFileFormat;
import com.elrorio.inet.mft.subsystems.authentication.keystore.PemFileFormat;
import com.elrorio.inet.mft.subsystems.authentication.keystore.Pkcs8FileFormat;
import com.elrorio.inet.mft.subsystems.authentication.keystore.PrivateKeyFileFormat;
import com.elrorio.inet.mft.transport.web.accounts.AccountMessageHandler;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.InternalResourceView;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.util.MD5;
import com.elrorio.inet.vfs.PathNotFoundException;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;
import java.io.OutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.logging.Level;

public class ManageKeystoreHandler extends AccountMessageHandler implements GetPrivateKeyMessage.Handler,
        GenerateKeyMessage.Handler, DeleteKeyMessage.Handler {

    protected static final String CHALLENGE_SESSION_ATTR = decodeString(toXorChars(""));
    private static final String PRIVATE_KEY_SESSION_ATTR = decodeString(toXorChars(""));
    private static final String PUBLIC_KEY_FILE = decodeString(toXorChars(""));
    private static final String[] MESSAGES;

    static {
        String[] str = new String[24];
        str[0] = decodeString(toXorChars(""));
        str[1] = decodeString(toXorChars(""));
        str[2] = decodeString(toXorChars(""));
        str[3] = decodeString(toXorChars(""));
        str[4] = decodeString(toXorChars(""));
        str[5] = decodeString(toXorChars(""));
        str[6] = decodeString(toXorChars(""));
        str[7] = decodeString(toXorChars(""));
        str[8] = decodeString(toXorChars(""));
        str[9] = decodeString(toXorChars(""));
        str[10] = decodeString(toXorChars(""));
        str[11] = decodeString(toXorChars(""));
        str[12] = decodeString(toXorChars(""));
        str[13] = decodeString(toXorChars(""));
        str[14] = decodeString(toXorChars(""));
        str[15] = decodeString(toXorChars(""));
        str[16] = decodeString(toXorChars(""));
        str[17] = decodeString(toXorChars(""));
        str[18] = decodeString(toXorChars(""));
        str[19] = decodeString(toXorChars(""));
        str[20] = decodeString(toXorChars(""));
        str[21] = decodeString(toXorChars(""));
        str[22] = decodeString(toXorChars(""));
        str[23] = decodeString(toXorChars(""));
        MESSAGES = str;
    }

    public void handle(SessionEvent sessionEvent) {
        int i = GenerateKeyMessage.counter;
        Connection2 connection = sessionEvent.getConnection();
        connection.setAttribute(MESSAGES[23], GetPrivateKeyMessage.class);
        connection.bind(GetPrivateKeyMessage.class, this);
        connection.setAttribute(MESSAGES[21], GenerateKeyMessage.class);
        connection.bind(GenerateKeyMessage.class, this);
        connection.setAttribute(MESSAGES[22], DeleteKeyMessage.class);
        connection.bind(DeleteKeyMessage.class, this);
        if (i != 0) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
    }

    public void handle(GetPrivateKeyMessage msg) {
        RequestContext context = msg.getRequestContext();
        byte[] keyData = removePrivateKeyData(context);
        if (keyData != null && getKeyHash(keyData).equals(msg.getHash())) {
            new PrivateKeyView(keyData).render(msg.getRequest(), msg.getResponse());
            if (GenerateKeyMessage.counter == 0) {
                msg.setHandled();
                return;
            }
        }
        try {
            msg.getResponse().sendError(404);
        } catch (IOException E) {
            throw new RuntimeException(E);
        }
        msg.setHandled();
    }

    public void handle(GenerateKeyMessage generateKeyMessage) {
        int i = GenerateKeyMessage.counter;
        RequestContext context = generateKeyMessage.getRequestContext();
        ResponseResult result = generateKeyMessage.getResult();

        View view = null;
        if (isSubmit(generateKeyMessage)) {
            new PublicKeyAuthenticationValidator().validate((WebMsg) generateKeyMessage, result);
            if (result.isSuccess()) {
                try {
                    KeyPair keyPair = generateKeyPair(generateKeyMessage.getType(), generateKeyMessage.getLength());
                    storePublicKey(keyPair.getPublic(), generateKeyMessage.getConnection());
                    result.setSuccessKey(MESSAGES[10]);

                    PrivateKeyFileFormat fileFormat =
                            getPrivateKeyFileFormat(keyPair, generateKeyMessage);
                    byte[] data = fileFormat.format(keyPair.getPrivate());
                    storePrivateKeyData(data, context);

                    String hash = getKeyHash(data);
                    view = new JstlView(MESSAGES[12]);
                    view.addObject(MESSAGES[11], hash);
                    view.addObject(result);

                } catch (Exception e) {
                    result.setErrorKey(MESSAGES[9]);
                    logger.log(Level.WARNING, e.toString(), e);
                }
            }
        }


        if (view == null || result.isError()) {
            clearPrivateKeyData(context);
            view = createFormView(newChallenge(generateKeyMessage));
            view.addObject(result);
        }

        view.render(generateKeyMessage.getRequest(), generateKeyMessage.getResponse());
        generateKeyMessage.setHandled();
        if (AbstractEvent.flag) {
            i++;
            GenerateKeyMessage.counter = i;
        }
    }

    @Override
    public void handle(DeleteKeyMessage deleteKeyMessage) {
        ResponseResult result = deleteKeyMessage.getResult();
        try {
            VirtualFileSystem vfs = getVFS(deleteKeyMessage.getConnection());
            vfs.getFile(PUBLIC_KEY_FILE)
                    .delete(true);
            result.setSuccessKey(MESSAGES[20]);
        } catch (Exception e) {
            result.setErrorKey(MESSAGES[19]);
        }

        View view = new InternalResourceView(MESSAGES[18]);
        view.addObject(result);
        view.render(deleteKeyMessage.getRequest(), deleteKeyMessage.getResponse());
        deleteKeyMessage.setHandled();
    }

    private boolean isSubmit(GenerateKeyMessage generateKeyMessage) {
        return generateKeyMessage.getRequestContext().isPostMethod();
    }

    private View createFormView(String challenge) {
        View view = new JstlView(MESSAGES[4]);
        view.addObject(MESSAGES[3], Arrays.asList(MESSAGES[5], MESSAGES[2]));
        view.addObject(MESSAGES[1], Arrays.asList(1024, 2048));
        view.addObject(MESSAGES[0], challenge);
        return view;
    }

    private VirtualFileSystem getVFS(Connection2 connection) {
        return (VirtualFileSystem) connection.getAttribute(MESSAGES[6]);
    }

    private void storePublicKey(PublicKey publicKey, Connection2 connection) throws IOException, PathNotFoundException {
        VirtualFileSystem vfs = getVFS(connection);
        VirtualFile publicKeyFile = vfs.getFile(PUBLIC_KEY_FILE);
        if (!publicKeyFile.exists()) {
            vfs.getFile(VfsPaths.parent(publicKeyFile.getPath()))
                    .createDirectory();
        }

        OutputStream outputStream = null;
        try {
            outputStream = publicKeyFile.getOutputStream(0L);
            outputStream.write(publicKey.getEncoded());
        } finally {
            IOTools.close(outputStream);
        }
    }

    private void clearPrivateKeyData(RequestContext requestContext) {
        requestContext.removeHttpSessionAttribute(PRIVATE_KEY_SESSION_ATTR);
    }

    private void storePrivateKeyData(byte[] data, RequestContext requestContext) {
        requestContext.setHttpSessionAttribute(PRIVATE_KEY_SESSION_ATTR, data);
    }

    private byte[] removePrivateKeyData(RequestContext requestContext) {
        byte[] result = (byte[]) requestContext.getHttpSessionAttribute(PRIVATE_KEY_SESSION_ATTR);
        clearPrivateKeyData(requestContext);
        return result;
    }

    private String getKeyHash(byte[] data) {
        MD5 md5 = new MD5(data);
        return md5.getHash();
    }

    private KeyPair generateKeyPair(String type, int length) throws NoSuchProviderException, NoSuchAlgorithmException {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(type, MESSAGES[7]);
        keyPairGenerator.initialize(length, new SecureRandom());
        return keyPairGenerator.generateKeyPair();
    }

    private String newChallenge(GenerateKeyMessage msg) {
        byte[] seed = new byte[32];
        new SecureRandom().nextBytes(seed);
        MD5 hash = new MD5(seed);
        String challenge = hash.getHash();
        msg.getRequestContext().setHttpSessionAttribute(CHALLENGE_SESSION_ATTR, challenge);

        return challenge;
    }

    private PrivateKeyFileFormat getPrivateKeyFileFormat(KeyPair keyPair, GenerateKeyMessage msg)
            throws Exception {
        String type = msg.getFileType();
        if (MESSAGES[14].equals(type))
            return new PemFileFormat(msg.getFilePassword());
        if (MESSAGES[17].equals(type))
            return new Pkcs8FileFormat();
        if (MESSAGES[16].equals(type)) {
            JceFileFormat pkcs12 = JceFileFormat.PKCS12();
            pkcs12.setPassword(msg.getFilePassword());
            pkcs12.setCertificateChain(new BcCertificateGenerator().getCertificate(keyPair));
            return pkcs12;
        }
        if (MESSAGES[15].equals(type)) {
            JceFileFormat jks = JceFileFormat.JKS();
            jks.setPassword(msg.getFilePassword());
            jks.setCertificateChain(new BcCertificateGenerator().getCertificate(keyPair));
            return jks;
        }
        throw new IllegalArgumentException(String.format(MESSAGES[13], type));
    }

    // Prepares an encoded constant; a single character gets an extra XOR.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x68;
        }
        return chars;
    }

    // Decodes an encoded constant with a repeating five-value XOR key.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 118;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 104;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
