package com.elrorio.filetransfer;

import com.elrorio.digest.Digest;
import com.elrorio.digest.StandardDigest;
import com.elrorio.util.Hex;
import com.elrorio.util.Checks;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class FindUniqueFilenameOperation implements FileTransferOperation {

    private static final int maxAttempts = 100;

    private final String baseName;

    private String uniqueName;

    public FindUniqueFilenameOperation(String baseName) {
        Checks.notNull((Object) baseName);
        this.baseName = baseName;
    }

    public String filename() {
        return uniqueName;
    }

    @Override
    public FindUniqueFilenameOperation applyTo(FileTransfer transfer) throws FileTransferException {
        uniqueName = null;
        List<String> allNames = listFilenames(transfer);
        
        StandardDigest algorithm = StandardDigest.create();
        for (int i = 0; i < maxAttempts; i++) {
        	String candidate = String.format(texts[1], baseName, randomDigest(algorithm));

        	if (!allNames.contains(candidate)) {
        		uniqueName = candidate;
        		break;
        	}
        }
        if (uniqueName == null) {
            throw new FileTransferException(texts[0]);
        }
        return this;
    }

    private List<String> listFilenames(FileTransfer transfer) throws FileTransferException {
        return Collections.list(transfer.getNameListing());
    }

    private String randomDigest(Digest algorithm) {
        return digest(UUID.randomUUID().toString().getBytes(StandardCharsets.US_ASCII), algorithm);
    }

    private String digest(byte[] data, Digest algorithm) {
        algorithm.reset();
        return Hex.encode(algorithm.digest(data), "");
    }

    private static final String[] texts;

    static {
        // unscrambles the message texts; each entry after the first is preceded by its length as a char
        String[] values = new String[2];
        String packed = "";
        int length = '\u001e';
        int position = 0;
        int count = 0;
        while (true) {
            values[count++] = unscramble(packed.substring(position, position + length));
            position += length;
            if (position >= packed.length()) {
                break;
            }
            length = packed.charAt(position);
            position++;
        }
        texts = values;
    }

    private static String unscramble(String text) {
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 48;
                    break;
                case 4:
                    key = 88;
                    break;
                case 5:
                    key = 126;
                    break;
                default:
                    key = 117;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (24 ^ key));
        }
        return new String(chars).intern();
    }
}
