package com.elrorio.inet.sftp;

import com.elrorio.util.Checks;

import java.util.Arrays;

public class HashInfo {

    public final String algorithmName;
    public final byte[] hash;

    public HashInfo(String algorithmName, byte[] hash) {
        Checks.notNull((Object) algorithmName);
        this.algorithmName = algorithmName;

        Checks.notNull(hash);
        this.hash = hash;
    }

    @Override
    public String toString() {
        return labels[1] + algorithmName + '\'' +
                labels[0] + Arrays.toString(hash) +
                '}';
    }

    private static final String[] labels;

    // Decodes the obfuscated labels: each slice is prefixed by its length.
    static {
        String $cipher_key = "";
        int $cipher_len = $cipher_key.length();
        String[] $cipher_labels = new String[2];
        char $cipher_key_char = 7;
        int $label_index = 0;
        int $slice_index = -1;
        outer:
        while (true) {
            $slice_index += 1;
            char[] bytes = $cipher_key.substring($slice_index, $slice_index + $cipher_key_char).toCharArray();
            final int length = bytes.length;
            for (int i = 0; i < length; i++) {
                switch (i % 7) {
                    case 0: {
                        bytes[i] = (char) (bytes[i] ^ 3 ^ 107);
                        continue;
                    }
                    case 1: {
                        bytes[i] = (char) (bytes[i] ^ 3 ^ 54);
                        continue;
                    }
                    case 2: {
                        bytes[i] = (char) (bytes[i] ^ 3 ^ 108);
                        continue;
                    }
                    case 3: {
                        bytes[i] = (char) (bytes[i] ^ 3 ^ 87);
                        continue;
                    }
                    case 4: {
                        bytes[i] = (char) (bytes[i] ^ 3 ^ 11);
                        continue;
                    }
                    case 5: {
                        bytes[i] = (char) (bytes[i] ^ 3 ^ 26);
                        continue;
                    }
                    default: {
                        bytes[i] = (char) (bytes[i] ^ 3 ^ 52);
                    }
                }
            }

            $cipher_labels[$label_index++] = new String(bytes).intern();
            $slice_index += $cipher_key_char;
            if ($slice_index < $cipher_len) {
                $cipher_key_char = $cipher_key.charAt($slice_index);
            }
            else {
                break outer;
            }
        }
        labels = $cipher_labels;
    }

}
