/*
 * Picks a file name, built from the prefix and a random suffix, that is absent from the session's
 * current remote listing. applyTo lists the entries once. It then repeatedly hashes the ASCII text
 * of a fresh random UUID using a LoopGuard as the Digest, encodes the hash as the suffix and
 * formats it with the prefix, until the name is not among the entries. After MAX_ATTEMPTS
 * collisions it throws TransferException; otherwise getName returns the chosen name.
 */
package com.elrorio.filetransfer;

import com.elrorio.ArgumentChecks;
import com.elrorio.ByteEncoding;
import com.elrorio.Digest;
import com.elrorio.LoopGuard;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * File name generator that ensures that generated file name is unique (not present in remote directory).
 * If its not possible to generate after some tries a {@link TransferException} will be thrown.
 */
public class UniqueFileNamer implements Transfer {

    /**
     * At most this many candidate names are tried in one applyTo call.
     */
    private static final int MAX_ATTEMPTS = 100;
    private final String prefix;
    private String name;
    private static final String[] STRINGS = {decode(toChars("")), decode(toChars(""))};

    public UniqueFileNamer(String prefix) {
        ArgumentChecks.requireNonNull((Object) prefix);
        this.prefix = prefix;
    }

    /**
     * Null before the first call and after a failed call.
     */
    public String getName() {
        return name;
    }

    @Override
    public UniqueFileNamer applyTo(RemoteSession session) throws TransferException {
        // Cleared first, so a call that throws leaves getName returning null.
        name = null;
        // Listed once; entries created remotely while candidates are being tried are not seen.
        List<String> entriesNames = listExistingNames(session);
        // This local shadows the field, which is assigned only after a free name is found.
        String name;
        String suffix;
        LoopGuard guard = LoopGuard.create();
        int attempts = 0;
        do {
            suffix = generateSuffix(guard);
            name = String.format(STRINGS[0], prefix, suffix);
        } while (entriesNames.contains(name) && ++attempts < MAX_ATTEMPTS);
        if (attempts == MAX_ATTEMPTS) {
            throw new TransferException(STRINGS[1]);
        }
        this.name = name;
        return this;
    }

    private List<String> listExistingNames(RemoteSession session) throws TransferException {
        return Collections.list(session.listEntries());
    }

    private String generateSuffix(Digest digest) {
        byte[] data = UUID.randomUUID().toString().getBytes(StandardCharsets.US_ASCII);
        return encodeSuffix(data, digest);
    }

    private String encodeSuffix(byte[] data, Digest digest) {
        // The reset keeps the previous candidate's bytes out of this hash.
        digest.reset();
        byte[] digestData = digest.digest(data);
        return ByteEncoding.encode(digestData, "");
    }

    // Decodes the masked string constants.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4d;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 77;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
