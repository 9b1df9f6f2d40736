package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.SessionContext;
import com.elrorio.inet.mft.transport.web.accounts.AccountMessageHandler;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.InternalResourceView;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.util.MD5;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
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

public class KeyAuthHandler extends AccountMessageHandler implements HashCheckHandler, KeyGenerateHandler, KeyResetHandler, KeyImportHandler {

	protected static final String tokenAttribute;
	protected static final String keyAttribute;

    private static final String keyFilePath;

    private static final String[] keyAlgorithms;
    private static final String[] keyReaderNames;
    private static final int[] keySizes;

	public static int state;

    private static final String[] strings;

    static {
		String[] array = new String[26];
		tokenAttribute = decodeToString(maskToChars(""));
		keyFilePath = decodeToString(maskToChars(""));
		keyAttribute = decodeToString(maskToChars(""));
		array[0] = decodeToString(maskToChars(""));
		array[1] = decodeToString(maskToChars(""));
		array[2] = decodeToString(maskToChars(""));
		array[3] = decodeToString(maskToChars(""));
		array[4] = decodeToString(maskToChars(""));
		array[5] = decodeToString(maskToChars(""));
		array[6] = decodeToString(maskToChars(""));
		array[7] = decodeToString(maskToChars(""));
		array[8] = decodeToString(maskToChars(""));
		array[9] = decodeToString(maskToChars(""));
		array[10] = decodeToString(maskToChars(""));
		array[11] = decodeToString(maskToChars(""));
		array[12] = decodeToString(maskToChars(""));
		array[13] = decodeToString(maskToChars(""));
		array[14] = decodeToString(maskToChars(""));
		array[15] = decodeToString(maskToChars(""));
		array[16] = decodeToString(maskToChars(""));
		array[17] = decodeToString(maskToChars(""));
		array[18] = decodeToString(maskToChars(""));
		array[19] = decodeToString(maskToChars(""));
		array[20] = decodeToString(maskToChars(""));
		array[21] = decodeToString(maskToChars(""));
		array[22] = decodeToString(maskToChars(""));
		array[23] = decodeToString(maskToChars(""));
		array[24] = decodeToString(maskToChars(""));
		array[25] = decodeToString(maskToChars(""));
		strings = array;
		keyAlgorithms = new String[]{decodeToString(maskToChars("")), decodeToString(maskToChars("")), decodeToString(maskToChars("")), decodeToString(maskToChars(""))};
		keyReaderNames = new String[]{strings[8], strings[10]};
		keySizes = new int[]{1024, 2048};
	}

	public void handle(SessionCreatedEvent context) {
		int localState = state;
		SessionContext sc = (SessionContext) context.getSession();
		sc.setAttribute(strings[13], HashCheckMsg.class);
		sc.bind(HashCheckMsg.class, this);
		sc.setAttribute(strings[11], KeyGenerateMsg.class);
		sc.bind(KeyGenerateMsg.class, this);
		sc.setAttribute(strings[12], KeyResetMsg.class);
		sc.bind(KeyResetMsg.class, this);
		sc.setAttribute(strings[14], KeyImportMsg.class);
		sc.bind(KeyImportMsg.class, this);
        if (localState != 0) {
            int eventCounter = AbstractEvent.counter;
            eventCounter++;
            AbstractEvent.counter = eventCounter;
        }
    }

	public void handleHashCheck(HashCheckMsg msg) {
		byte sessionKey[] = takeSessionKey(msg.getRequestContext());
		if (sessionKey != null && md5Hex(sessionKey).equals(msg.getEmptyParam())) {
			new PublicKeyView(sessionKey).render(msg.getRequest(), msg.getResponse());
			if (state == 0) {
				msg.setHandled();
				return;
			}
        }

		try {
			msg.getResponse().sendError(404);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		msg.setHandled();
	}

	public void handleKeyGenerate(KeyGenerateMsg msg) {
		RequestContext requestContext = msg.getRequestContext();
		ResponseResult responseResult = msg.getResult();
		View view = null;

		if (isPostKeyGenerate(msg)) {
			msg.validate(new RequestValidator());

			if (responseResult.isSuccess()) {
				try {
					KeyPair kp = generateKeyPair(msg.getHashParam(), msg.getKeySize());
					storeKeyFile(kp.getPublic(), msg.getSessionContext());

					byte encodedKey[] = createKeyExporter(msg.getKeyAlgorithm(), kp, msg).encode(kp.getPrivate());
					storeSessionKey(encodedKey, requestContext);

					responseResult.setSuccessKey(strings[2]);
					view = new JstlView(strings[1]);
					view.addObject(strings[3], md5Hex(encodedKey));
					view.addObject(responseResult);
				} catch (Exception e) {
					responseResult.setErrorKey(strings[0]);
					logger.log(Level.WARNING, e.toString(), e);
				}
			}
		}

		if (view == null || responseResult.isError()) {
			clearSessionKey(requestContext);
			view = buildKeyGenerateView(createSessionToken(msg), responseResult);
		}

		view.render(msg.getRequest(), msg.getResponse());
		msg.setHandled();
	}

	public void handleKeyImport(KeyImportMsg msg) {
		ResponseResult responseResult = msg.getResult();
		View view = null;

		if (isPostKeyImport(msg)) {
			msg.validate(new RequestValidator());

			if (responseResult.isSuccess()) {
				try {
					PublicKey publicKey = readPublicKey(msg.getKeyAlgorithm(), msg.getUploadedFile().getBytes());
					storeKeyFile(publicKey, msg.getSessionContext());
					responseResult.setSuccessKey(strings[7]);
					view = new JstlView(strings[5]);
					view.addObject(responseResult);
				} catch (Exception e) {
					responseResult.setErrorKey(strings[6]);
					logger.log(Level.WARNING, e.toString(), e);
				}
			}
		}

		if (view == null || responseResult.isError()) {
			view = buildKeyFormView(responseResult);
		}
		
		view.render(msg.getRequest(), msg.getResponse());
		msg.setHandled();
	}

	public void handleKeyReset(KeyResetMsg msg) {
		int localState = state;
		ResponseResult responseResult = msg.getResult();

		try {
			VirtualFileSystem vfs = getKeyFileSystem(msg.getSessionContext());
			VirtualFile keyFile = vfs.getFile(keyFilePath);
			keyFile.delete(true);
			responseResult.setSuccessKey(strings[18]);
		} catch (Exception e) {
			responseResult.setErrorKey(strings[19]);
			logger.warning(e.getMessage());
		}

		new InternalResourceView(strings[20]).addObject(responseResult).render(msg.getRequest(), msg.getResponse());
		msg.setHandled();
        if (AbstractEvent.counter != 0) {
            localState++;
            state = localState;
        }
    }

    private boolean isPostKeyGenerate(KeyGenerateMsg msg) {
        return msg.getRequestContext().isPostMethod();
    }

    private boolean isPostKeyImport(KeyImportMsg msg) {
        return msg.getRequestContext().isPostMethod();
    }

    private View buildKeyGenerateView(String sessionToken, ResponseResult responseResult) {
        View view = new JstlView(strings[25]);
        view.addObject(strings[17], keyReaderNames);
        view.addObject(strings[24], keySizes);
        view.addObject(strings[23], sessionToken);
        view.addObject(responseResult);
        return view;
    }

    private View buildKeyFormView(ResponseResult responseResult) {
        View view = new JstlView(strings[16]);
        view.addObject(strings[17], keyAlgorithms);
        view.addObject(responseResult);
        return view;
    }

    private VirtualFileSystem getKeyFileSystem(SessionContext sessionContext) {
        return (VirtualFileSystem) sessionContext.getAttribute(strings[22]);
    }

    private PublicKey readPublicKey(KeyAlgorithm keyAlgorithm, byte[] rawKey) throws IOException {
        MemorySource source = new MemorySource(rawKey);
        switch (keyAlgorithm) {
        	case X509:
        		return DataTools.read(source, new JCEPublicKeyReader(strings[8], null), new JCEPublicKeyReader(strings[10], null));
        	case PEM:
        		return DataTools.read(source, new PemPublicKeyReader(new JCEPublicKeyReader(strings[8], null)), new PemPublicKeyReader(new JCEPublicKeyReader(strings[10], null)));
        	case PUTTY:
        		return DataTools.read(source, new PuttyPublicKeyCodec(new SshDsaPublicKeyCodec(null)), new PuttyPublicKeyCodec(new SshRsaPublicKeyCodec(null)));
        	case OPENSSH:
        		return DataTools.read(source, new Base64Codec<>(new SshRsaPublicKeyCodec(null)), new Base64Codec<>(new SshDsaPublicKeyCodec(null)));
        }
        throw new IllegalArgumentException(String.format(strings[9], keyAlgorithm));
	}

    private void storeKeyFile(PublicKey publicKey, SessionContext sessionContext) throws IOException, VfsException {
        VirtualFileSystem vfs = getKeyFileSystem(sessionContext);

        VirtualFile keyFile = vfs.getFile(keyFilePath);
        if (!keyFile.exists()) {
            VirtualFile keyFolder = vfs.getFile(VfsPaths.parent(keyFile.getPath()));
            keyFolder.makeDirectories();
        }

        OutputStream os = null;
        try {
            os = keyFile.getOutputStream(0L);
            os.write(publicKey.getEncoded());
        } finally {
            IOTools.close(os);
        }
    }

    private void clearSessionKey(RequestContext rc) {
        rc.removeHttpSessionAttribute(keyAttribute);
    }

    private void storeSessionKey(byte[] rawKey, RequestContext rc) {
        rc.setHttpSessionAttribute(keyAttribute, rawKey);
    }

    private byte[] takeSessionKey(RequestContext rc) {
        byte[] key = (byte[]) rc.getHttpSessionAttribute(keyAttribute);
        clearSessionKey(rc);
        return key;
    }

    private String md5Hex(byte[] bytes) {
        return new MD5(bytes).getHash();
    }

    private KeyPair generateKeyPair(String encodingParam, int encodingSize) throws NoSuchProviderException, NoSuchAlgorithmException {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance(encodingParam, strings[15]);
        kpg.initialize(encodingSize, new SecureRandom());
        return kpg.generateKeyPair();
    }

	private String createSessionToken(KeyGenerateMsg msg) {
		String account = getAccount(msg.getSessionContext()).getLogin();
		String token = new MD5(String.format(strings[4], account, System.currentTimeMillis())
				+ Long.toHexString(new SecureRandom().nextLong())).getHash();
		msg.getRequestContext().setHttpSessionAttribute(tokenAttribute, token);
		return token;
	}

	private PrivateKeyEncoder createKeyExporter(KeyAlgorithm keyAlgorithm, KeyPair kp, KeyGenerateMsg msg) throws Exception {
		switch (keyAlgorithm) {
		case PEM:
			return new PemPrivateKeyWriter(msg.getPassphrase());
		case DSA:
			return new DefaultPrivateKeyEncoder();
		case BCSTORE:
			KeyStoreExporter bcExporter = KeyStoreExporter.createDefault();
			bcExporter.setStorePassword(msg.getPassphrase());
			bcExporter.setCertificateChain(new SelfSignedCertificateGenerator().generate(kp));
			return bcExporter;
		case JCESTORE:
			KeyStoreExporter jceExporter = KeyStoreExporter.createWithoutProvider();
			jceExporter.setStorePassword(msg.getPassphrase());
			jceExporter.setCertificateChain(new SelfSignedCertificateGenerator().generate(kp));
			return jceExporter;
		}
		throw new IllegalArgumentException(String.format(strings[21], keyAlgorithm));
	}

    // Decodes an obfuscated string constant (step one: single-character mask).
    private static char[] maskToChars(String str) {
        char[] letters = str.toCharArray();
        if (letters.length < 2) {
            letters[0] ^= 0x36;
        }
        return letters;
    }

    // Decodes an obfuscated string constant (step two: rotating XOR key).
    private static String decodeToString(char[] letters) {
        int index = 0;
        for (char c : letters) {
            int keyLetter;
            switch (index % 5) {
                case 0:
                    keyLetter = 0x40;
                    break;
                case 1:
                    keyLetter = 0x36;
                    break;
                case 2:
                    keyLetter = 0x59;
                    break;
                case 3:
                    keyLetter = 0x76;
                    break;
                default:
                    keyLetter = 0x36;
            }

            letters[index] = (char) (c ^ keyLetter);
            index++;
        }

        return new String(letters).intern();
    }
}
