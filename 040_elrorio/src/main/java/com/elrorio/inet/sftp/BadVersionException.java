package com.elrorio.inet.sftp;

import com.elrorio.util.Experimental;

/**
 * The {@code BadVersionException} class is thrown when a remote server does not support the client SFTP version.
 *
 */
@Experimental
public class BadVersionException extends SftpException {

    private final int clientVersion;
    private final int serverVersion;

    public BadVersionException(int clientVersion, int serverVersion) {
        super(messageParts[0] + clientVersion + messageParts[1] + serverVersion);
        this.clientVersion = clientVersion;
        this.serverVersion = serverVersion;
    }

    public BadVersionException(String message, int clientVersion, int serverVersion) {
        super(message);
        this.clientVersion = clientVersion;
        this.serverVersion = serverVersion;
    }

    public int getClientVersion() {
        return clientVersion;
    }

    public int getServerVersion() {
        return serverVersion;
    }

    private static final String[] messageParts;

    // Decodes the obfuscated message parts: each slice is prefixed by its length.
    static {
        String $cipher_key = "";
        int $cipher_len = $cipher_key.length();
        String[] $cipher_labels = new String[2];
        char $cipher_key_char = 40;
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
                        bytes[i] = (char) (bytes[i] ^ 80 ^ 40);
                        continue;
                    }
                    case 1: {
                        bytes[i] = (char) (bytes[i] ^ 80 ^ 12);
                        continue;
                    }
                    case 2: {
                        bytes[i] = (char) (bytes[i] ^ 80 ^ 48);
                        continue;
                    }
                    case 3: {
                        bytes[i] = (char) (bytes[i] ^ 80 ^ 118);
                        continue;
                    }
                    case 4: {
                        bytes[i] = (char) (bytes[i] ^ 80 ^ 44);
                        continue;
                    }
                    case 5: {
                        bytes[i] = (char) (bytes[i] ^ 80 ^ 94);
                        continue;
                    }
                    default: {
                        bytes[i] = (char) (bytes[i] ^ 80 ^ 99);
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
        messageParts = $cipher_labels;
    }
}
