package com.elrorio.inet.mft.subsystems.web.operation.keystore;

import com.elrorio.util.EventException;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.OutputStream;

abstract class KeystoreInteractor<V, R> implements Interactor<V, R> {
    protected static final String PGP_KEY_PATH;
    protected static final String SSH_KEY_PATH;

    static {
        // Decodes the string table.
        String[] strings = new String[2];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segLen = '\r';
        int pos = -1;
        l1: while (true) {
            pos++;
            char[] segment = encoded.substring(pos, pos + segLen).toCharArray();
            int segmentLength = segment.length;
            int j = 0;
            int limit = segmentLength;
            char[] segmentCopy = segment;
            int keyByte = 75;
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
                                mask = 38;
                                break;
                            case 1:
                                mask = 65;
                                break;
                            case 2:
                                mask = 110;
                                break;
                            case 3:
                                mask = 88;
                                break;
                            case 4:
                                mask = 105;
                                break;
                            case 5:
                                mask = 108;
                                break;
                            default:
                                mask = 4;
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
        String[] strings1 = strings;
        PGP_KEY_PATH = strings1[0];
        SSH_KEY_PATH = strings1[1];
    }

    protected <K> void storeKey(String path, K key, DataWriter<K> writer, OperationContext context) throws EventException, IOException {
        boolean guard = GenerateSshKeyPairInteractor.getGuardFlag();
        OutputStream stream = null;
        try {
            VirtualFile file = context.operationService.getFile(context.operationContext, path);
            if (!file.exists()) {
                VirtualFile directory = context.operationService.getFile(context.operationContext, VfsPaths.parent(path));
                try {
                    if (!directory.exists()) {
                        context.operationService.createDirectory(context.operationContext, directory.getPath());
                    }
                } catch (EventException e) {
                    throw identityOperationException(e);
                }
            }
            stream = file.openOutputStream(0L, true);
            writer.write(key, stream);
            stream.flush();
        } finally {
            StreamUtils.closeQuietly(stream);
        }

        try {
            if (false) {
                throw (EventException) null;
            }
            if (Parameters.getMarker() == null) {
                return;
            }
        } catch (EventException e) {
            try {
                throw identityOperationException(e);
            } catch (EventException e2) {
                throw identityOperationException(e2);
            }
        }
        GenerateSshKeyPairInteractor.setGuardFlag(!guard);
    }

    protected void deleteKey(String path, OperationContext context) throws EventException {
        context.operationService.deleteFile(context.operationContext, path);
    }

    private static EventException identityOperationException(EventException e) {
        return e;
    }
}
