package com.elrorio.inet.mft.subsystems.web.operation.keystore;

import com.elrorio.util.EventException;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.ui.api.ImportSshPublicKeyRequest;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.Base64Codec;
import com.elrorio.util.io.DataTools;
import com.elrorio.util.io.DataWriter;
import com.elrorio.util.io.MemorySource;
import com.elrorio.util.keystore.KeyStoreIO;
import com.elrorio.util.keystore.PemPublicKeyCodec;
import com.elrorio.util.keystore.PuttyPublicKeyCodec;
import com.elrorio.util.keystore.SshPublicKeyCodec;
import com.elrorio.util.keystore.SshKeyLineReader;
import com.elrorio.util.keystore.X509PublicKeyCodec;

import java.io.IOException;
import java.io.OutputStream;
import java.security.PublicKey;

public class ImportSshPublicKeyInteractor extends KeystoreInteractor<ImportSshPublicKeyRequest, Void> {
    private static final String[] messages;

    static {
        // Decodes the string table.
        String[] strings = new String[3];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segLen = '\u001e';
        int pos = -1;
        l1: while (true) {
            pos++;
            char[] segment = encoded.substring(pos, pos + segLen).toCharArray();
            int segmentLength = segment.length;
            int j = 0;
            int limit = segmentLength;
            char[] segmentCopy = segment;
            int keyByte = 60;
            int needsLoop;
            if (segmentLength <= 1) {
                needsLoop = 0;
            } else {
                needsLoop = 1;
            }
            while (true) {
                if (needsLoop == 0) {
                    int keyByte2 = keyByte;
                    char[] segmentCopy2 = segmentCopy;
                    int j2 = j;
                    while (true) {
                        char[] target = segmentCopy2;
                        int idx = j2;
                        int keyVal = keyByte2;
                        char ch = segmentCopy2[j2];
                        int mask;
                        switch (j % 7) {
                            case 0:
                                mask = 10;
                                break;
                            case 1:
                                mask = 74;
                                break;
                            case 2:
                                mask = 64;
                                break;
                            case 3:
                                mask = 22;
                                break;
                            case 4:
                                mask = 116;
                                break;
                            case 5:
                                mask = 28;
                                break;
                            default:
                                mask = 123;
                                break;
                        }
                        target[idx] = (char) (ch ^ (keyVal ^ mask));
                        ++j;
                        if (keyByte != 0){
                            break;
                        }
                        keyByte2 = keyByte;
                        segmentCopy2 = segmentCopy;
                        j2 = keyByte;
                    }
                    needsLoop = 1;
                    continue;
                }
                int keyByte2 = limit;
                char[] segmentCopy2 = segmentCopy;
                int j2 = keyByte;
                limit = keyByte2;
                if (keyByte2 <= j) {
                    String str = new String(segmentCopy).intern();
                    int limitCopy = limit;
                    strings[index++] = str;
                    if ((pos += segLen) < encodedLength) {
                        segLen = encoded.charAt(pos);
                        break;
                    }
                    break l1;
                } else {
                    needsLoop = 0;
                }
            }
        }
        messages = strings;
    }

    @Override
    public Void call(ImportSshPublicKeyRequest request, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(request, context);
            storePublicKey(readPublicKey(request), context);
            return null;
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (Exception e) {
            throw new Validator.ValidationException(messages[1]);
        }
    }

    private void validate(ImportSshPublicKeyRequest request, OperationContext context) throws Validator.ValidationException, OperationException.OperationNotAllowedException {
        SshKeyPairValidator validator = new SshKeyPairValidator();
        validator.assertPermissionGranted(context.user);
        validator.assertStreamValid(request);
        validator.assertFileTypeValid(request);
    }

    PublicKey readPublicKey(ImportSshPublicKeyRequest request) throws IOException {
        byte[] bytes = StreamUtils.readBytesClosing(request.stream);
        try {
            switch (request.fileType) {
                case X509:
                    return DataTools.readFromSource(new MemorySource(bytes), X509PublicKeyCodec.createDefault());
                case PEM:
                    return DataTools.readFromSource(new MemorySource(bytes), PemPublicKeyCodec.createDefault());
                case PUTTY:
                    return DataTools.readFromSource(new MemorySource(bytes), PuttyPublicKeyCodec.create());
                case SSH:
                    return DataTools.readFromEncodedSource(new MemorySource(bytes), new Base64Codec(KeyStoreIO.encoding()), new SshKeyLineReader(), KeyStoreIO.encoding(), new SshPublicKeyCodec());
                default:
                    throw new IllegalArgumentException(String.format(messages[0], request.fileType));
            }
        } catch (IOException e) {
            throw identityIOException(e);
        }
    }

    private void storePublicKey(PublicKey key, OperationContext context) throws EventException, IOException {
        storeKey(messages[2], key, new DataWriter<PublicKey>() {
            @Override
            public void write(PublicKey key, OutputStream stream) throws IOException {
                stream.write(key.getEncoded());
            }
        }, context);
    }

    private static IOException identityIOException(IOException e) {
        return e;
    }
}
