package com.elrorio.filetransfer;

import com.elrorio.BlockDigest;
import com.elrorio.Digest;
import com.elrorio.HexFormatter;
import com.elrorio.Preconditions2;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class UniqueNameGenerator implements FileTransferOperation {

    private static final int MAX_ATTEMPTS = 100;

    private final String baseName;
    private String uniqueName;
    private static final String[] strings = {decodeXor(toXorChars("")), decodeXor(toXorChars(""))};

    public UniqueNameGenerator(String baseName) {
        Preconditions2.checkNotNull((Object) baseName);
        this.baseName = baseName;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    @Override
    public UniqueNameGenerator applyTo(FileTransfer transfer) throws FileTransferException {
        uniqueName = null;
        List<String> all = existingNames(transfer);
        Digest digest = BlockDigest.create();
        String name;
        int attempt = 0;
        do {
            String random = randomName(digest);
            name = String.format(strings[0], baseName, random);
        } while (all.contains(name) && ++attempt < MAX_ATTEMPTS);

        if (attempt == MAX_ATTEMPTS)
            throw new FileTransferException(strings[1]);
        else
            uniqueName = name;
        return this;
    }

    private List<String> existingNames(FileTransfer transfer) throws FileTransferException {
        return Collections.list(transfer.listNames());
    }

    private String randomName(Digest digest) {
        byte[] uuid_bytes = UUID.randomUUID().toString().getBytes(StandardCharsets.US_ASCII);
        return encodeName(uuid_bytes, digest);
    }

    private String encodeName(byte[] input_bytes, Digest digest) {
        digest.reset();
        byte[] digest_bytes = digest.digest(input_bytes);
        return HexFormatter.toHex(digest_bytes, "");
    }

    private static char[] toXorChars(String the_string) {
        char[] xor_chars = the_string.toCharArray();
        if (xor_chars.length < 2)
            xor_chars[0] ^= 75;
        return xor_chars;
    }

    private static String decodeXor(char[] the_string) {
        for (int i = 0, n = the_string.length; i < n; i++)
            the_string[i] ^= switch (i % 5) {
                case 0 -> 49;
                case 1 -> 107;
                case 2 -> 78;
                case 3 -> 119;
                default -> 75;
            };
        return new String(the_string).intern();
    }

}
