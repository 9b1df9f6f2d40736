package com.elrorio.filetransfer;

import com.elrorio.ByteFormatter;
import com.elrorio.ControlFlags;
import com.elrorio.Digest;
import com.elrorio.Preconditions;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class UniqueNameGenerator implements DirectoryTransferMode {

    private static final int MAX_ATTEMPTS = 100;

    private final String prefix;
    private String uniqueName;
    private static final String[] encodedStrings = new String[] {
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    public UniqueNameGenerator(String prefix) {
        Preconditions.checkNotNull((Object) prefix);
        this.prefix = prefix;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    @Override
    public UniqueNameGenerator applyTo(FileTransferClient client) throws TransferException {
        this.uniqueName = null;
        List<String> entries = listEntries(client);
        ControlFlags flag = ControlFlags.create();
        int attemptsCounter = 0;

        String resultName;
        do {
            String nameToEncode = generateName(flag);
            String candidate = String.format(encodedStrings[1], prefix, nameToEncode);
            resultName = candidate;
        } while (entries.contains(resultName) && ++attemptsCounter < MAX_ATTEMPTS);

        if (attemptsCounter == MAX_ATTEMPTS) {
            throw new TransferException(encodedStrings[0]);
        }
        this.uniqueName = resultName;
        return this;
    }

    private List<String> listEntries(FileTransferClient client) throws TransferException {
        return Collections.list(client.getNameListing());
    }

    private String generateName(final Digest flag) {
        UUID uuid = UUID.randomUUID();
        byte[] bytes = uuid.toString().getBytes(StandardCharsets.US_ASCII);
        return encodeName(bytes, flag);
    }

    private String encodeName(byte[] toEncode, Digest flag) {
        flag.reset();

        return ByteFormatter.format(flag.digest(toEncode), "");
    }

    // First step of revealing an encoded string
    private static char[] decodeChars(String t) {
        char[] charArray = t.toCharArray();
        if (charArray.length < 2) {
            int length = 0;
            charArray[length] ^= 25;
        }

        return charArray;
    }

    // Second step of revealing an encoded string
    private static String decodeString(char[] cs) {
        for (int i = 0, length = cs.length; i < (length = length); ++i) {
            cs[i] ^= (i % 5) != 0 ? ((i % 5) != 1 ? ((i % 5) != 2 ? ((i % 5) != 3 ? 25 : 27) : 4) : 59) : 8;
        }

        return new String(cs).intern();
    }
}
