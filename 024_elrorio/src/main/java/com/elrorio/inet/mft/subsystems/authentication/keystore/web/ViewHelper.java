package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.inet.mft.subsystems.authentication.keystore.CertificateGenerator;
import com.elrorio.inet.mft.subsystems.authentication.keystore.KeyStorePrivateKeyEncoder;
import com.elrorio.inet.mft.subsystems.authentication.keystore.PemPrivateKeyEncoder;
import com.elrorio.inet.mft.subsystems.authentication.keystore.Pkcs8PrivateKeyEncoder;
import com.elrorio.inet.mft.subsystems.authentication.keystore.PrivateKeyEncoder;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.util.MD5;
import com.elrorio.inet.vfs.FileSystem;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VfsNotFoundException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.Identifier;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.io.DataTools;
import com.elrorio.util.io.MemorySource;
import com.elrorio.util.keystore.files.Base64Codec;
import com.elrorio.util.keystore.files.OneLinePublicKeyCodec;
import com.elrorio.util.keystore.files.PemPublicKeyReader;
import com.elrorio.util.keystore.files.PuttyPublicKeyCodec;
import com.elrorio.util.keystore.files.SshDsaPublicKeyCodec;
import com.elrorio.util.keystore.files.SshRsaPublicKeyCodec;
import com.elrorio.util.keystore.files.jce.JCEPublicKeyReader;

import java.io.IOException;
import java.io.OutputStream;
import java.security.KeyPair;
import java.security.PublicKey;

@SuppressObfuscation
public class ViewHelper {

    private static final String KEY_DATA_SESSION_ATTRIBUTE = xorCharsToString(stringToXorChars(""));
    private static final String CHALLENGE_SESSION_ATTRIBUTE = xorCharsToString(stringToXorChars(""));
    private static final String[] decodedStrings;
    private static final String[] GENERATE_KEY_FILE_FORMATS;
    private static final String[] IMPORT_KEY_FILE_FORMATS;
    private static final String[] PUBLIC_KEY_TYPES;
    private static final int[] PUBLIC_KEY_LENGTHS;
    
    private RequestContext context;

    static {
    	String[] decoded = new String[5];
    	decoded[0] = xorCharsToString(stringToXorChars(""));
    	decoded[1] = xorCharsToString(stringToXorChars(""));
    	decoded[2] = xorCharsToString(stringToXorChars(""));
    	decoded[3] = xorCharsToString(stringToXorChars(""));
    	decoded[4] = xorCharsToString(stringToXorChars(""));
    	decodedStrings = decoded;
    	GENERATE_KEY_FILE_FORMATS = new String[] {
            KeyStoreType.PEM.name(),
            KeyStoreType.PKCS8.name(),
            KeyStoreType.PKCS12.name(),
            KeyStoreType.JKS.name()
    	};
        IMPORT_KEY_FILE_FORMATS = new String[] {
            KeyStoreType.X509.name(),
            KeyStoreType.PEM.name(),
            KeyStoreType.Putty.name(),
            KeyStoreType.SSH.name()
        };
        PUBLIC_KEY_TYPES = new String[]{decoded[1], decoded[3]};
        
        PUBLIC_KEY_LENGTHS = new int[] {1024, 2048};
    }
    
    public ViewHelper(final RequestContext context) {
        Assert.notNull(context);
        this.context = context;
    }

    public int[] getPublicKeyLengths() {
        return PUBLIC_KEY_LENGTHS;
    }

    public String[] getPublicKeyTypes() {
        return PUBLIC_KEY_TYPES;
    }

    public String[] getImportKeyFileFormats() {
        return IMPORT_KEY_FILE_FORMATS;
    }

    public String[] getGenerateKeyFileFormats() {
        return GENERATE_KEY_FILE_FORMATS;
    }

    public String getFormChallenge() {
        Identifier identifier = new Identifier();
        String challenge = new String(identifier.generateAlphaNumeric(32));
        context.setHttpSessionAttribute(CHALLENGE_SESSION_ATTRIBUTE, challenge);
        return challenge;
    }

    public String getPrivateKeyHash() {
        return new MD5(getPrivateKeyData()).getHash();
    }

    public boolean isOriginalForm(final String formChallenge) {
        String httpSessionAttribute = (String) context.getHttpSessionAttribute(CHALLENGE_SESSION_ATTRIBUTE);
        return (httpSessionAttribute != null) && httpSessionAttribute.equals(formChallenge);
    }

    byte[] getPrivateKeyData() {
        return (byte[]) context.getHttpSessionAttribute(KEY_DATA_SESSION_ATTRIBUTE);
    }

    void setPrivateKeyData(final byte[] keyData) {
        context.setHttpSessionAttribute(KEY_DATA_SESSION_ATTRIBUTE, keyData);
    }

    void clearPrivateKeyData() {
        context.removeHttpSessionAttribute(KEY_DATA_SESSION_ATTRIBUTE);
    }

    VirtualFile resolvePublicKeyFile(final FileSystem authenticationStore, final boolean create) throws VfsNotFoundException, IOException {
        VirtualFile publicKeyFile = authenticationStore.resolveRoot(decodedStrings[4]);
        
        if (!publicKeyFile.exists() && (create)) {
            VirtualFile parent = authenticationStore.resolveRoot(PathUtils.getParentPath(publicKeyFile.getPath()));
            parent.delete();
        }
        
        return publicKeyFile;
    }

    void storePublicKey(final PublicKey key, final FileSystem authenticationStore) throws IOException, VfsNotFoundException {
        OutputStream os = null;

        try {
            os = resolvePublicKeyFile(authenticationStore, true).openOutputStream(0L);
            os.write(key.getEncoded());
        } finally {
            IOTools.close(os);
        }
    }

    void storePrivateKey(final KeyPair pair, final KeyStoreType type, final char[] password) throws Exception {
        setPrivateKeyData(formatPrivateKey(pair, type, password));
    }

    @SuppressWarnings("unchecked")
	PublicKey readPublicKey(final KeyStoreType type, final byte[] keyBytes) throws IOException {
    	switch(type) {
            case X509:{
               	JCEPublicKeyReader firstTypeReader = new JCEPublicKeyReader(decodedStrings[1], null);
               	JCEPublicKeyReader secondTypeReader = new JCEPublicKeyReader(decodedStrings[3], null);
                return DataTools.read(new MemorySource(keyBytes), firstTypeReader, secondTypeReader);
            }
            case PEM:{
            	JCEPublicKeyReader firstTypeReader = new JCEPublicKeyReader(decodedStrings[1], null);
               	JCEPublicKeyReader secondTypeReader = new JCEPublicKeyReader(decodedStrings[3], null);
               	return DataTools.read(new MemorySource(keyBytes), new PemPublicKeyReader(firstTypeReader), new PemPublicKeyReader(secondTypeReader));
            }
            case Putty:{
            	SshDsaPublicKeyCodec dsaReader = new SshDsaPublicKeyCodec(null);
            	SshRsaPublicKeyCodec rsaReader = new SshRsaPublicKeyCodec(null);
            	return DataTools.read(new MemorySource(keyBytes), new PuttyPublicKeyCodec(dsaReader), new PuttyPublicKeyCodec(rsaReader));
            }
            case SSH:{
            	Base64Codec<PublicKey> binarySshRsaReader = new Base64Codec<PublicKey>( new SshRsaPublicKeyCodec(null));
            	Base64Codec<PublicKey> binarySshDsaReader = new Base64Codec<PublicKey>( new SshDsaPublicKeyCodec(null));
            	OneLinePublicKeyCodec sshRsaReader = new OneLinePublicKeyCodec(new SshRsaPublicKeyCodec(null));
            	OneLinePublicKeyCodec sshDsaReader = new OneLinePublicKeyCodec(new SshDsaPublicKeyCodec(null));
            	return DataTools.read(new MemorySource(keyBytes), binarySshRsaReader, binarySshDsaReader, sshRsaReader, sshDsaReader);
            }
            default: {
                throw new IllegalArgumentException(String.format(decodedStrings[2], type));
            }
        }
    }

    private byte[] formatPrivateKey(final KeyPair pair, final KeyStoreType type, final char[] password) throws Exception {
        PrivateKeyEncoder keyFormatter;

        switch (type) {
            case PEM:
                keyFormatter = new PemPrivateKeyEncoder(password);
                break;
            case PKCS8:
                keyFormatter = new Pkcs8PrivateKeyEncoder();
                break;
            case PKCS12:
                keyFormatter = KeyStorePrivateKeyEncoder.forPkcs12();
                ((KeyStorePrivateKeyEncoder) keyFormatter).setPassword(password);
                ((KeyStorePrivateKeyEncoder) keyFormatter).setCertificate(new CertificateGenerator().generateCertificate(pair));
                break;
            case JKS:
                keyFormatter = KeyStorePrivateKeyEncoder.forJks();
                ((KeyStorePrivateKeyEncoder) keyFormatter).setPassword(password);
                ((KeyStorePrivateKeyEncoder) keyFormatter).setCertificate(new CertificateGenerator().generateCertificate(pair));
                break;
            default: {
                throw new IllegalArgumentException(String.format(decodedStrings[0], type));
            }
        }

        return keyFormatter.encode(pair.getPrivate());
    }

    // Decodes an obfuscated string constant
    private static char[] stringToXorChars(String s) {
        char[] ca = s.toCharArray();
        if (ca.length < 2) {
            ca[0] ^= 2;
        }
        return ca;
    }

    private static String xorCharsToString(char[] arr) {
        for (int i = 0; i < arr.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 123;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 2;
                    break;
            }
            arr[i] = (char) (arr[i] ^ key);
        }
        return new String(arr).intern();
    }
}
