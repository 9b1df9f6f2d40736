package com.elrorio.filetransfer;

import com.elrorio.sha1.Digest;
import com.elrorio.sha1.Sha1Switch;
import com.elrorio.util.Hex;
import com.elrorio.util.Preconditions;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;

public class FindUniqueFilenameOperation implements FileTransferOperation {
    private static final int MAX_ATTEMPTS = 100;
    private final String baseName;
    private String filename;

    public FindUniqueFilenameOperation(String baseName) {
        Preconditions.checkNotNull((Object) baseName);
        this.baseName = baseName;
    }

    public String filename() {
        return filename;
    }

    @Override
    public FindUniqueFilenameOperation applyTo(FileTransfer transfer) throws FileTransferException {
        filename = null;
        List<String> list = listNames(transfer);
        Sha1Switch sw = Sha1Switch.newInstance();
        int n = 0;
        while (true) {
            String sub = randomHash(sw);
            String candidate = String.format(strings[1], baseName, sub);
            // a name already present is retried until MAX_ATTEMPTS collisions
            if (list.contains(candidate)) {
                n++;
                if (n < MAX_ATTEMPTS) {
                    continue;
                }
            }
            if (!FileTransferEvent.breakFlag()) {
                if (n == MAX_ATTEMPTS) {
                    throw new FileTransferException(strings[0]);
                }
                filename = candidate;
                return this;
            }
        }
    }

    private List<String> listNames(FileTransfer transfer) throws FileTransferException {
        Enumeration nameListing = transfer.getNameListing();
        return Collections.list(nameListing);
    }

    private String randomHash(Digest sw) {
        byte[] bytes = UUID.randomUUID().toString().getBytes(StandardCharsets.US_ASCII);
        return hexDigest(bytes, sw);
    }

    private String hexDigest(byte[] blob, Digest digest) {
        digest.reset();
        return Hex.encode(digest.digest(blob), "");
    }

    private static final String[] strings;
    // decodes the string constants
    static {
        String[] intermediate = new String[2];
        String[] target = intermediate;
        String current = "";
        int next = -1;
        decode:
        while(true){
            int callIndex = next;
            char[] value = current.toCharArray();
            int len = value.length;
            char xorKey;
            for(int i = 0;len > i;i++){
                char c = value[i];
                switch(i % 5){
                    case 0:
                        xorKey = 20;
                        break;
                    case 1:
                        xorKey = 98;
                        break;
                    case 2:
                        xorKey = 110;
                        break;
                    case 3:
                        xorKey = 84;
                        break;
                    default:
                        xorKey = 54;
                        break;
                }
                value[i] = (char)(c ^xorKey);
            }
            String result = (new String(value)).intern();
            switch(callIndex){
                case 0:
                    target[1] = result;
                    strings = intermediate;
                    break decode;
                default:
                    target[0] = result;
                    target = intermediate;
                    current = "";
                    next = 0;
                    break;
            }
        }
    }
}
