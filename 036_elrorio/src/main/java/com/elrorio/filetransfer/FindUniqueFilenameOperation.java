package com.elrorio.filetransfer;

import com.elrorio.EmptySelectionException;
import com.elrorio.Settings;
import com.elrorio.util.HexByteFormat;
import com.elrorio.util.Preconditions;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * An operation that determines a unique filename for use by other operations.
 *
 */
public class FindUniqueFilenameOperation implements FileTransferOperation {

    private static final int MAX_ATTEMPTS = 100;
    private final String baseName;
    private String filename;

    /**
     * Creates a new instance of this operation using the specified baseName
     * @param baseName the base name to use
     */
    public FindUniqueFilenameOperation(String baseName) {
        Preconditions.checkNotNull((Object) baseName);
        
        this.baseName = baseName;
    }

    /**
     * Returns the output filename.
     * @return the resulting filename or null if this operation hasn't been applied yet
     */
    public String filename() {
        return filename;
    }

    @Override
    public FindUniqueFilenameOperation applyTo(FileTransfer target) throws FileTransferException {
        filename = null;
        List<String> names = listNames(target);
        Settings encoding = Settings.create();
        boolean generated = false;
        int attempts = 0;
        while (!generated && attempts < MAX_ATTEMPTS) {
             String suffix = randomSuffix(encoding);
             String candidate = String.format(TEXT[1], baseName, suffix);
            if (!names.contains(candidate)) {
                generated = true;
                filename = candidate;
            } else {
                attempts++;    
            }

        }
        if (attempts == MAX_ATTEMPTS) {
            throw new FileTransferException(TEXT[0]);
        }
        return this;
    }

    private List<String> listNames(FileTransfer target) throws FileTransferException {
        return Collections.list(target.getNameListing());
    }

    private String randomSuffix(EmptySelectionException encoding) {
        return encodeWith(UUID.randomUUID().toString().getBytes(), encoding);
    }

    private String encodeWith(byte[] bytes, EmptySelectionException encoding) {
        encoding.reset();
        return HexByteFormat.toHexString(encoding.digest(bytes), "");
    }
    
    private static final String[] TEXT = decodeStrings();

    private static String[] decodeStrings() {
        String[] strings = new String[2];
        strings[0] = decode("");
        strings[1] = decode("");
        return strings;
    }

    // Unmasks a string constant stored XOR-encoded with a five-value cycle.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 109;
                    break;
                case 1:
                    mask = 95;
                    break;
                case 2:
                    mask = 81;
                    break;
                case 3:
                    mask = 8;
                    break;
                default:
                    mask = 123;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
