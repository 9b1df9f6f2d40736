package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.ContextBinding;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.mft.transport.web.accounts.AccountMessageHandler;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.InternalResourceView;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.util.MD5;
import com.elrorio.inet.vfs.AccessRights;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFsException;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.io.DataTools;
import com.elrorio.util.io.MemorySource;
import com.elrorio.util.keystore.files.Base64Codec;
import com.elrorio.util.keystore.files.PemPublicKeyReader;
import com.elrorio.util.keystore.files.PuttyPublicKeyCodec;
import com.elrorio.util.keystore.files.SshDsaPublicKeyCodec;
import com.elrorio.util.keystore.files.SshRsaPublicKeyCodec;
import com.elrorio.util.keystore.files.jce.JCEPublicKeyReader;

import java.io.IOException;
import java.io.OutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.logging.Level;

import javax.servlet.http.HttpServletResponse;

public class AuthenticationKeyHandler extends AccountMessageHandler implements UploadEventHandler,
        TokenEventHandler, SessionEventHandler, UploadRequestHandler {

    private static final String keyBytesSessionKey;
    protected static final String tokenSessionKey;
    private static final String keyFilePath;
    private static final String[] allAlgorithmNames;
    private static final String[] jceAlgorithmNames;
    private static final int[] keySizes;
    public static boolean toggleFlag;
    private static final String[] stringTable;


    @Override
    public void handle(ContextBinding binding) {
        boolean localFlag = toggleFlag;
        FtpSession session = binding.getSession();
        session.setAttribute(stringTable[2], DownloadPublicKeyMsg.class);
        session.bind(DownloadPublicKeyMsg.class, this);
        session.setAttribute(stringTable[1], GenerateKeyPairMsg.class);
        session.bind(GenerateKeyPairMsg.class, this);
        session.setAttribute(stringTable[0], DisableKeyMsg.class);
        session.bind(DisableKeyMsg.class, this);
        session.setAttribute(stringTable[3], UploadPublicKeyMsg.class);
        session.bind(UploadPublicKeyMsg.class, this);
        if (localFlag) {
            AbstractEvent.eventFlag = !AbstractEvent.eventFlag;
        }
    }

    @Override
    public void handleUploadEvent(DownloadPublicKeyMsg msg) {
        byte[] keyBytes = popSessionKey(msg.getRequestContext());

        if (keyBytes == null || !isTokenValid(msg, keyBytes)) {
            sendError(msg.getResponse());
            msg.setHandled();
            return;
        }

        View view = new PublicKeyDownloadView(keyBytes);

        view.render(msg.getRequest(), msg.getResponse());
        if (AuthenticationKeyHandler.toggleFlag) {
            sendError(msg.getResponse());
            msg.setHandled();
            return;
        }
        msg.setHandled();
    }

    @Override
    public void handleLoginRequest(GenerateKeyPairMsg msg) {
        RequestContext requestContext = msg.getRequestContext();
        ResponseResult result = msg.getResult();

        View view = null;

        if (isPostRequest(msg)) {
            WebMsgValidator validator = new WebMsgValidator();
            validator.validate(msg, result);

            if (result.isSuccess()) {
                try {
                    KeyPair pair = generateKeyPair(msg.getLogin2(), msg.getKeySize());
                    writePublicKey(pair.getPublic(), msg.getSession());

                    PrivateKeyEncoder encoder = createKeyProcessor(msg.getAlgorithm(), pair, msg);

                    byte[] keyBytes = encoder.encode(pair.getPrivate());
                    storeSessionKey(keyBytes, requestContext);

                    result.setSuccessKey(stringTable[13]);
                    view = new JstlView(stringTable[12]);
                    view.addObject(stringTable[11], md5Hash(keyBytes));
                    view.addObject(result);
                } catch (Exception e) {
                    result.setErrorKey(stringTable[10]);
                    logger.log(Level.WARNING, e.toString(), e);
                }
            }
        }

        if (view == null || result.isError()) {
            removeSessionKey(requestContext);

            view = buildFormView(createSessionToken(msg), result);
        }

        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    @Override
    public void handleUpload(UploadPublicKeyMsg msg) {
        ResponseResult result = msg.getResult();

        View view = null;

        if (isPostRequest(msg)) {
            WebMsgValidator validator = new WebMsgValidator();
            validator.validate(msg, result);

            if (result.isSuccess()) {
                try {
                    PublicKey publicKey = readPublicKey(msg.getAlgorithm(), msg.getUploadedFile().getBytes());
                    writePublicKey(publicKey, msg.getSession());

                    result.setSuccessKey(stringTable[6]);
                    view = new JstlView(stringTable[5]);
                    view.addObject(result);
                } catch (Exception e) {
                    result.setErrorKey(stringTable[4]);
                    logger.log(Level.WARNING, e.toString(), e);
                }
            }
        }

        if (view == null || result.isError()) {
            view = buildStatusView(result);
        }

        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    @Override
    public void handleLoginEvent(DisableKeyMsg msg) {
        boolean localFlag = toggleFlag;
        ResponseResult result = msg.getResult();

        try {
            AccessRights accessRights = getVirtualFileSystem(msg.getSession());

            VirtualFile vf = accessRights.getFile(keyFilePath);
            vf.delete(true);

            result.setSuccessKey(stringTable[9]);
        } catch (Exception e) {
            result.setErrorKey(stringTable[8]);
            logger.warning(e.getMessage());
        }

        View view = new InternalResourceView(stringTable[7]);
        view.addObject(result);
        view.render(msg.getRequest(), msg.getResponse());

        msg.setHandled();
        if (AbstractEvent.eventFlag) {
            toggleFlag = !localFlag;
        }
    }

    private boolean isTokenValid(DownloadPublicKeyMsg msg, byte[] keyBytes) {
        String token = md5Hash(keyBytes);
        return token.equals(msg.getToken());
    }

    private boolean isPostRequest(GenerateKeyPairMsg msg) {
        return msg.getRequestContext().isPostMethod();
    }

    private boolean isPostRequest(UploadPublicKeyMsg msg) {
        return msg.getRequestContext().isPostMethod();
    }

    private void sendError(HttpServletResponse response) {
        try {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private View buildFormView(String token, ResponseResult result) {
        View view = new JstlView(stringTable[22]);

        view.addObject(stringTable[16], jceAlgorithmNames);
        view.addObject(stringTable[24], keySizes);
        view.addObject(stringTable[23], token);
        view.addObject(result);
        return view;
    }

    private View buildStatusView(ResponseResult result) {
        View view;
        view = new JstlView(stringTable[15]);

        view.addObject(stringTable[16], allAlgorithmNames);
        view.addObject(result);
        return view;
    }

    private AccessRights getVirtualFileSystem(FtpSession session) {
        return (AccessRights) session.getAttribute(stringTable[21]);
    }

    private PublicKey readPublicKey(KeyFormat keyFormat, byte[] keyBytes) throws IOException {
        MemorySource keySource = new MemorySource(keyBytes);
        switch (keyFormat) {
            case BINARY_DSA:
                return DataTools.read(keySource,
                        new JCEPublicKeyReader(stringTable[19], null),
                        new JCEPublicKeyReader(stringTable[18], null));
            case PEM_DSA:
                return DataTools.read(keySource,
                        new PemPublicKeyReader(new JCEPublicKeyReader(stringTable[19], null)),
                        new PemPublicKeyReader(new JCEPublicKeyReader(stringTable[18], null)));
            case PUTTY_SSH2:
                return DataTools.read(keySource,
                        new PuttyPublicKeyCodec(new SshDsaPublicKeyCodec(null)),
                        new PuttyPublicKeyCodec(new SshRsaPublicKeyCodec(null)));
            case BASE64_SSH2:
                return DataTools.read(keySource,
                        new Base64Codec<>(new SshRsaPublicKeyCodec(null)),
                        new Base64Codec<>(new SshDsaPublicKeyCodec(null)));
            default:
                throw new IllegalArgumentException(String.format(stringTable[20], keyFormat));
        }
    }

    private void writePublicKey(PublicKey publicKey, FtpSession session) throws IOException, VirtualFsException {
        AccessRights accessRights = getVirtualFileSystem(session);
        VirtualFile file = accessRights.getFile(keyFilePath);

        if (!file.exists()) {
            VirtualFile folder = accessRights.getFile(VfsPaths.parent(file.getPath()));
            folder.mkdirs();
        }

        OutputStream output = null;

        try {
            output = file.getOutputStream(0L);
            output.write(publicKey.getEncoded());
        } finally {
            IOTools.close(output);
        }
    }

    private void removeSessionKey(RequestContext context) {
        context.removeHttpSessionAttribute(keyBytesSessionKey);
    }

    private void storeSessionKey(byte[] bytes, RequestContext context) {
        context.setHttpSessionAttribute(keyBytesSessionKey, bytes);
    }

    private byte[] popSessionKey(RequestContext context) {
        byte[] keyBytes = (byte[]) context.getHttpSessionAttribute(keyBytesSessionKey);
        removeSessionKey(context);

        return keyBytes;
    }

    private String md5Hash(byte[] keyBytes) {
        return new MD5(keyBytes).getHash();
    }

    private KeyPair generateKeyPair(String algorithm, int size) throws NoSuchProviderException, NoSuchAlgorithmException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm, stringTable[25]);
        generator.initialize(size, new SecureRandom());
        return generator.generateKeyPair();
    }

    private String createSessionToken(GenerateKeyPairMsg msg) {
        String token;
        String login = getAccount(msg.getSession()).getLogin();

        // a random part keeps the token from being predictable
        MD5 md5 = new MD5(String.format(stringTable[14], login, System.currentTimeMillis())
                + Long.toHexString(new SecureRandom().nextLong()));
        token = md5.getHash();

        RequestContext requestContext = msg.getRequestContext();
        requestContext.setHttpSessionAttribute(tokenSessionKey, token);

        return token;
    }

    private PrivateKeyEncoder createKeyProcessor(KeyFormat keyFormat, KeyPair pair, GenerateKeyPairMsg msg) throws Exception {
        switch (keyFormat) {
            case PEM_DSA:
                return new PemKeyEncoder(msg.getPassword2());
            case PKCS8_RSA:
                return new DefaultPrivateKeyEncoder();
            case PKCS12_RSA:
                KeyStoreBuilder pkcs12StoreBuilder = KeyStoreBuilder.createDefault();
                pkcs12StoreBuilder.setStorePassword(msg.getPassword2());
                pkcs12StoreBuilder.setCertificateChain(new CertificateGenerator().generateCertificate(pair));

                return pkcs12StoreBuilder;
            case JCEKS_RSA:
                KeyStoreBuilder jceKeyStoreBuilder = KeyStoreBuilder.createWithoutProvider();
                jceKeyStoreBuilder.setStorePassword(msg.getPassword2());
                jceKeyStoreBuilder.setCertificateChain(new CertificateGenerator().generateCertificate(pair));

                return jceKeyStoreBuilder;
            default:
                throw new IllegalArgumentException(String.format(stringTable[17], keyFormat));
        }
    }

    // Decodes an obfuscated string constant.
    private static char[] toXorChars(String value) {
        char[] toXor = value.toCharArray();

        if (toXor.length < 2) {
            toXor[0] ^= 0x5e;
        }

        return toXor;
    }

    private static String xorToString(char[] toXor) {
        for (int i = 0, size = toXor.length; i < size; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 64;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 64;
                    break;
                default:
                    key = 94;
                    break;
            }
            toXor[i] ^= key;
        }

        return new String(toXor).intern();
    }

    static {
        String[] strings = new String[26];
        keyBytesSessionKey = xorToString(toXorChars(""));
        tokenSessionKey = xorToString(toXorChars(""));
        keyFilePath = xorToString(toXorChars(""));
        strings[0] = xorToString(toXorChars(""));
        strings[1] = xorToString(toXorChars(""));
        strings[2] = xorToString(toXorChars(""));
        strings[3] = xorToString(toXorChars(""));
        strings[4] = xorToString(toXorChars(""));
        strings[5] = xorToString(toXorChars(""));
        strings[6] = xorToString(toXorChars(""));
        strings[7] = xorToString(toXorChars(""));
        strings[8] = xorToString(toXorChars(""));
        strings[9] = xorToString(toXorChars(""));
        strings[10] = xorToString(toXorChars(""));
        strings[11] = xorToString(toXorChars(""));
        strings[12] = xorToString(toXorChars(""));
        strings[13] = xorToString(toXorChars(""));
        strings[14] = xorToString(toXorChars(""));
        strings[15] = xorToString(toXorChars(""));
        strings[16] = xorToString(toXorChars(""));
        strings[17] = xorToString(toXorChars(""));
        strings[18] = xorToString(toXorChars(""));
        strings[19] = xorToString(toXorChars(""));
        strings[20] = xorToString(toXorChars(""));
        strings[21] = xorToString(toXorChars(""));
        strings[22] = xorToString(toXorChars(""));
        strings[23] = xorToString(toXorChars(""));
        strings[24] = xorToString(toXorChars(""));
        strings[25] = xorToString(toXorChars(""));
        stringTable = strings;

        allAlgorithmNames = new String[]{xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))
                , xorToString(toXorChars(""))};
        jceAlgorithmNames = new String[]{stringTable[19], stringTable[18]};
        keySizes = new int[]{1024, 2048};
    }
}
