/*
 * Checks a request to generate an SSH key pair, then creates the pair through the JCA
 * KeyPairGenerator inside SecurityProviders.callPrivileged. The public key goes to the inherited
 * storeKey under the alias strings[0], and the private key is returned to the caller encoded in
 * the requested file type. Validation always runs before the privileged block, so a rejected
 * request never generates or stores a key. The static block fills strings and the shared static
 * parameters array when the class is initialised.
 */
package com.elrorio.inet.mft.subsystems.web.operation.keystore;

import com.elrorio.inet.mft.operation.OperationException2;
import com.elrorio.inet.mft.subsystems.authentication.CertificateGenerator;
import com.elrorio.inet.mft.subsystems.authentication.CertificateSpec;
import com.elrorio.inet.mft.subsystems.authentication.EncryptedPemEncoder;
import com.elrorio.inet.mft.subsystems.authentication.RawKeyEncoder;
import com.elrorio.inet.mft.subsystems.authentication.keystore.KeyStoreEncoder;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.ui.api.GenerateSshKeyPairRequest;
import com.elrorio.util.Parameters;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.concurrent.Callable;

public class GenerateSshKeyPairInteractor
  extends KeystoreInteractor<GenerateSshKeyPairRequest, byte[]>
{
    private static Parameters[] parameters;

    /**
     * Storing comes before formatting, so if encoding the private key fails, the public key has
     * already been stored.
     */
    @Override
    public byte[] call(GenerateSshKeyPairRequest keyPair, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(keyPair, context);
            return SecurityProviders.callPrivileged(new Callable<byte[]>() {
                @Override
                public byte[] call() throws Exception {
                    KeyPair pair = generateKeyPair(keyPair);
                    storePublicKey(pair.getPublic(), context);
                    return formatPrivateKey(pair, keyPair);
                }
            });
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(GenerateSshKeyPairRequest keyPair, OperationContext context) throws OperationException.OperationNotAllowedException, Validator.ValidationException {
        SshKeyPairValidator validator = new SshKeyPairValidator();
        validator.assertPermissionGranted(context.user);
        validator.assertKeyDataValid(keyPair);
        validator.assertFileTypeValid(keyPair);
    }

    private KeyPair generateKeyPair(GenerateSshKeyPairRequest keyPair) throws Exception {
        // The algorithm name is the enum constant's name as it stands, and the provider is the
        // current one. A key length the algorithm rejects makes initialize throw, and call wraps
        // that exception.
        KeyPairGenerator kpg = KeyPairGenerator.getInstance(keyPair.keyType.name(), SecurityProviders.current());
        kpg.initialize(keyPair.keyLength, SecurityProviders.defaultSecureRandom());
        return kpg.generateKeyPair();
    }

    private void storePublicKey(final PublicKey publicKey, OperationContext context) throws IOException, OperationException2 {
        // The writer stores only key.getEncoded(), which is the key's default JCA encoding, with
        // no SSH-specific framing.
        storeKey(strings[0], publicKey, new DataWriter<PublicKey>() {
            @Override
            public void write(PublicKey key, OutputStream out) throws IOException {
                out.write(key.getEncoded());
            }
        }, context);
    }

    private byte[] formatPrivateKey(KeyPair keyPair, GenerateSshKeyPairRequest request) throws Exception {
        PrivateKey privateKey = keyPair.getPrivate();
        try {
            // PEM encrypts with filePassword, and PKCS8 ignores the password. PKCS12 and JKS
            // differ only in how the KeyStoreEncoder is created, and both need a certificate built
            // from the pair with the default spec. A null fileType makes this switch throw
            // NullPointerException, which call wraps.
            switch (request.fileType) {
                case PEM:
                    return new EncryptedPemEncoder(request.filePassword).encode(privateKey);
                case PKCS8:
                    return new RawKeyEncoder().encode(privateKey);
                case PKCS12:
                    KeyStoreEncoder store = KeyStoreEncoder.createWithProvider();
                    store.setStorePassword(request.filePassword);
                    store.setCertificateChain(CertificateGenerator.createCertificate(keyPair, CertificateSpec.createDefault()));
                    return store.encode(privateKey);
                case JKS:
                    KeyStoreEncoder store1 = KeyStoreEncoder.createWithDefaultProvider();
                    store1.setStorePassword(request.filePassword);
                    store1.setCertificateChain(CertificateGenerator.createCertificate(keyPair, CertificateSpec.createDefault()));
                    return store1.encode(privateKey);
            }
        } catch (Exception e) {
            // wrapException hands back the same exception, so the original type reaches call.
            throw wrapException(e);
        }
        // This line is reached only when fileType matches none of the four cases.
        throw new IllegalArgumentException(String.format(strings[1], new Object[]{request.fileType}));
    }

    /**
     * This replaces the one static array that every instance shares.
     */
    public static void setParameters(Parameters[] parameters) {
        GenerateSshKeyPairInteractor.parameters = parameters;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }

    private static Exception wrapException(Exception e) {
        return e;
    }

    private static final String[] strings;

    // decodes the packed string constants
    static {
        String[] values = new String[2];
        int count = 0;
        // This runs before strings is assigned, leaving parameters as a one-element array whose
        // element is null.
        setParameters(new Parameters[1]);
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\r';
        int offset = -1;
        while (true) {
            offset++;
            // Each segment is the next segmentLength chars of packed, and the char that follows it
            // gives the length of the next segment.
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int length = chars.length;
            int index = 0;
            int key = 105;
            boolean checkLength = length > 1;
            // The checkLength flag alternates a bounds test with a single XOR step, so each char
            // in the segment is transformed exactly once and a zero-length segment is left
            // untouched.
            while (true) {
                if (!checkLength) {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 53;
                            break;
                        case 1:
                            mask = 66;
                            break;
                        case 2:
                            mask = 122;
                            break;
                        case 3:
                            mask = 52;
                            break;
                        case 4:
                            mask = 48;
                            break;
                        case 5:
                            mask = 74;
                            break;
                        default:
                            mask = 16;
                            break;
                    }
                    // Each char is XORed with key ^ mask, and the mask cycles through seven values
                    // by position. For example, index 8 uses index % 7 = 1 and therefore mask 66.
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                    checkLength = true;
                    continue;
                }
                if (length <= index) {
                    break;
                }
                checkLength = false;
            }
            values[count++] = new String(chars).intern();
            // When the offset passes the end of packed, the decoded values are published to
            // strings and the loop stops.
            if ((offset += segmentLength) < packedLength) {
                segmentLength = packed.charAt(offset);
                continue;
            }
            strings = values;
            break;
        }
    }
}
