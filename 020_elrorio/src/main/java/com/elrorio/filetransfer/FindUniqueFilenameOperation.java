package com.elrorio.filetransfer;

import com.elrorio.crypto.DefaultDigest;
import com.elrorio.crypto.Digest;
import com.elrorio.util.ByteFormat;
import com.elrorio.util.FtpEventListener;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class FindUniqueFilenameOperation implements FileTransferOperation {

    private static final int maxAttempts = 100;

    private final String baseName;
    private String resultName;

    public FindUniqueFilenameOperation(String baseName) {
        FtpEventListener.checkNotNull((Object) baseName);

        this.baseName = baseName;
    }

    public String filename() {
        return resultName;
    }

    @Override
    public FindUniqueFilenameOperation applyTo(FileTransfer fileTransfer) throws FileTransferException {
        resultName = null;

        List<String> serverFilenames = listFilenames(fileTransfer);
        DefaultDigest digest = DefaultDigest.create();
        // Tries random names until one is not present on the server
        for (int i = 0; i < maxAttempts; i++) {
            String random = randomName(digest);
            String filename = String.format(stringTable[1], baseName, random);
            if (!serverFilenames.contains(filename)) {
                resultName = filename;
                return this;
            }
        }
        throw new FileTransferException(stringTable[0]);
    }

    private List<String> listFilenames(FileTransfer fileTransfer) throws FileTransferException {
        return Collections.list(fileTransfer.getNameListing());
    }

    private String randomName(Digest digest) {
        String randomString = UUID.randomUUID().toString();
        byte[] randomBytes = randomString.getBytes(StandardCharsets.US_ASCII);
        return hashToString(randomBytes, digest);
    }

    private String hashToString(byte[] bytes, Digest digest) {
        digest.reset();
        byte[] hash = digest.digest(bytes);
        return ByteFormat.format(hash, "");
    }

    private static final String[] stringTable;

    // Decodes the string table
    static {
        String[] strings = new String[2];
        int i = 0;
        String source = "";
        int enc = "".length();
        int keyLen = 30;
        int keyWorking = -1;
        while (true) {
            keyWorking++;
            char[] ca = source.substring(keyWorking, keyWorking + keyLen).toCharArray();
            int key = 13;
            for (int k = 0; k < ca.length; k++) {
                char c = ca[k];
                int val;
                switch (k % 7) {
                    case 0:
                        val = 88;
                        break;
                    case 1:
                        val = 46;
                        break;
                    case 2:
                        val = 90;
                        break;
                    case 3:
                        val = 63;
                        break;
                    case 4:
                        val = 33;
                        break;
                    case 5:
                        val = 69;
                        break;
                    default:
                        val = 54;
                }
                ca[k] = (char) (c ^ (key ^ val));
            }
            strings[i++] = new String(ca).intern();
            keyWorking = keyWorking + keyLen;
            if (keyWorking < enc) {
                keyLen = source.charAt(keyWorking);
                continue;
            }
            break;
        }
        stringTable = strings;
    }
}
