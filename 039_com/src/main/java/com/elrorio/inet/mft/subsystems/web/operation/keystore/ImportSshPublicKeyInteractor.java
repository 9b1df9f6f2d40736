package com.elrorio.inet.mft.subsystems.web.operation.keystore;

import com.elrorio.inet.mft.operation.BaseOperationException;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.ui.api.ImportSshPublicKeyRequest;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.Base64Codec;
import com.elrorio.util.io.DataTools;
import com.elrorio.util.io.DataWriter;
import com.elrorio.util.io.MemorySource;
import com.elrorio.util.keystore.OneLinePublicKeyCodec;
import com.elrorio.util.keystore.OpenSshPublicKeyCodec;
import com.elrorio.util.keystore.PemPublicKeyCodec;
import com.elrorio.util.keystore.PuttyPublicKeyCodec;
import com.elrorio.util.keystore.RawPublicKeyCodec;
import com.elrorio.util.keystore.SshPublicKeyCodec;

import java.io.IOException;
import java.io.OutputStream;
import java.security.PublicKey;

public class ImportSshPublicKeyInteractor extends KeystoreInteractor<ImportSshPublicKeyRequest, Void> {

    @Override
    public Void call(ImportSshPublicKeyRequest request, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(request, context);
            PublicKey publicKey = readPublicKey(request);
            storePublicKey(publicKey, context);
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (Exception e) {
            throw new Validator.ValidationException(decodedStrings[2]);
        }
        return null;
    }

    private void validate(ImportSshPublicKeyRequest request, OperationContext context) throws Validator.ValidationException, OperationException.OperationNotAllowedException {
        SshKeyPairValidator sshKeyPairValidator = new SshKeyPairValidator();
        sshKeyPairValidator.assertPermissionGranted(context.user);
        sshKeyPairValidator.assertStreamValid(request);
        sshKeyPairValidator.assertFileTypeValid(request);
    }

    PublicKey readPublicKey(ImportSshPublicKeyRequest request) throws IOException {
        byte[] bytes = StreamUtils.toByteArrayAndClose(request.stream);

        switch (request.fileType) {
            case X509:
                return DataTools.read(new MemorySource(bytes), RawPublicKeyCodec.defaultCodec());
            case PUTTY:
                return DataTools.read(new MemorySource(bytes), PuttyPublicKeyCodec.defaultCodec());
            case SSH:
                return DataTools.read(new MemorySource(bytes),
                        new Base64Codec(SshPublicKeyCodec.defaultCodec()),
                        new OneLinePublicKeyCodec(),
                        SshPublicKeyCodec.defaultCodec(),
                        new OpenSshPublicKeyCodec());
            case PEM:
                return DataTools.read(new MemorySource(bytes), PemPublicKeyCodec.defaultCodec());
            default:
                throw new IllegalArgumentException(String.format(decodedStrings[1], request.fileType));
        }
    }

    private void storePublicKey(final PublicKey publicKey, OperationContext context) throws BaseOperationException, IOException {
        storeKey(decodedStrings[0], publicKey, new DataWriter<PublicKey>() {
            @Override
            public void write(PublicKey component, OutputStream stream) throws IOException {
                stream.write(component.getEncoded());
            }
        }, context);
    }
    private static final String[] decodedStrings;

    // Decodes the obfuscated string table.
    static {
        String[] strings = new String[3];
        int n = 0;
        String raw = "";
        int len = raw.length();
        char chunkLength = '\r';
        int index = -1;
        while (true) {
            index++;
            char[] chars = raw.substring(index, index + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 105;
                        break;
                    case 1:
                        key = 118;
                        break;
                    case 2:
                        key = 67;
                        break;
                    case 3:
                        key = 55;
                        break;
                    case 4:
                        key = 97;
                        break;
                    case 5:
                        key = 104;
                        break;
                    default:
                        key = 86;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (98 ^ key));
            }
            String currentString = new String(chars).intern();
            strings[n++] = currentString;
            if ((index += chunkLength) >= len) {
                break;
            }
            chunkLength = raw.charAt(index);
        }
        decodedStrings = strings;
    }

}
