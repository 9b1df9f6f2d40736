package com.elrorio.inet.mft.subsystems.web.operation.keystore;

import com.elrorio.util.EventException;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.ComponentSource;
import com.elrorio.util.io.DataTools;
import com.elrorio.util.keystore.PgpPublicKeyRingCodec;

import java.io.IOException;
import java.io.InputStream;

import org.bouncycastle.openpgp.PGPPublicKeyRing;

public class ImportPgpPublicKeyInteractor extends KeystoreInteractor<InputStream, Void> {
    private static final String[] messages;

    static {
        // Decodes the string table.
        String[] strings = new String[2];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segLen = ' ';
        int pos = -1;
        l1: while (true) {
            pos++;
            char[] segment = encoded.substring(pos, pos + segLen).toCharArray();
            int segmentLength = segment.length;
            int j = 0;
            int limit = segmentLength;
            char[] segmentCopy = segment;
            int keyByte = 19;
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
                                mask = 115;
                                break;
                            case 1:
                                mask = 32;
                                break;
                            case 2:
                                mask = 28;
                                break;
                            case 3:
                                mask = 122;
                                break;
                            case 4:
                                mask = 18;
                                break;
                            case 5:
                                mask = 72;
                                break;
                            default:
                                mask = 9;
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
    public Void call(InputStream stream, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(stream, context);
            storePublicKey(readPublicKey(stream), context);
            return null;
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (Throwable e) {
            throw new Validator.ValidationException(messages[0]);
        } finally {
            StreamUtils.closeQuietly(stream);
        }
    }

    private void validate(InputStream stream, OperationContext context) throws Validator.ValidationException, OperationException.OperationNotAllowedException {
        PgpKeyPairValidator validator = new PgpKeyPairValidator();
        validator.assertPermissionGranted(context.user);
        validator.assertStreamValid(stream);
    }

    private PGPPublicKeyRing readPublicKey(InputStream stream) throws IOException {
        return DataTools.read(new ComponentSource(stream, null), new PgpPublicKeyRingCodec());
    }

    private void storePublicKey(PGPPublicKeyRing ring, OperationContext context) throws IOException, EventException {
        storeKey(messages[1], ring, new PgpPublicKeyRingCodec(), context);
    }
}
