package com.elrorio.inet.sftp;

import com.elrorio.util.Checks;
import com.elrorio.util.file.PosixFilePermissions;
import com.elrorio.util.file.UnixFileType;

import java.util.Comparator;

public class PathInfo {

    public final String name;
    public final UnixFileType type;
    public final long size;
    public final String owner;
    public final String group;
    public final PosixFilePermissions permissions;
    public final long accessTime;
    public final long modificationTime;

    public PathInfo(String name, UnixFileType type, long size, String owner, String group, PosixFilePermissions permissions, long accessTime, long modificationTime) {
        Checks.notNull((Object) name);
        this.name = name;

        Checks.notNull(type);
        this.type = type;

        this.size = size;
        this.owner = owner;
        this.group = group;
        this.permissions = permissions;
        this.accessTime = accessTime;
        this.modificationTime = modificationTime;
    }

    public boolean directory() {
        return type == UnixFileType.DIRECTORY || type == UnixFileType.SYMBOLIC_LINK;
    }

    public boolean link() {
        return type == UnixFileType.SYMBOLIC_LINK;
    }

    public boolean readable() {
        return permissions != null && permissions.ownerCanRead;
    }

    public boolean writable() {
        return permissions != null && permissions.ownerCanWrite;
    }

    @Override
    public String toString() {
        return labels[1] + name + '\'' +
                labels[7] + type +
                labels[3] + size +
                labels[4] + owner + '\'' +
                labels[5] + group + '\'' +
                labels[6] + permissions +
                labels[2] + accessTime +
                labels[0] + modificationTime +
                '}';
    }

    private static final String[] labels;

    // Decodes the obfuscated labels from two encoded strings, each made of length-prefixed slices
    // and each with its own key.
    static {
        String $cipher_key = "";
        int $cipher_len = $cipher_key.length();
        String[] $cipher_labels = new String[8];
        char $cipher_key_char = 19;
        int $label_index = 0;
        int $slice_index = -1;
        int $stub_cipher_key = 65;
        boolean $last_part = false;
        outer:
        while (true) {
            $slice_index += 1;
            char[] bytes = $cipher_key.substring($slice_index, $slice_index + $cipher_key_char).toCharArray();
            final int length = bytes.length;
            for (int i = 0; i < length; i++) {
                switch (i % 7) {
                    default: {
                        bytes[i] = (char) (bytes[i] ^ $stub_cipher_key ^ 51);
                        continue;
                    }
                    case 0: {
                        bytes[i] = (char) (bytes[i] ^ $stub_cipher_key ^ 48);
                        continue;
                    }
                    case 1: {
                        bytes[i] = (char) (bytes[i] ^ $stub_cipher_key ^ 107);
                        continue;
                    }
                    case 2: {
                        bytes[i] = (char) (bytes[i] ^ $stub_cipher_key ^ 112);
                        continue;
                    }
                    case 3: {
                        bytes[i] = (char) (bytes[i] ^ $stub_cipher_key ^ 103);
                        continue;
                    }
                    case 4: {
                        bytes[i] = (char) (bytes[i] ^ $stub_cipher_key ^ 51);
                        continue;
                    }
                    case 5: {
                        bytes[i] = (char) (bytes[i] ^ $stub_cipher_key ^ 96);
                    }
                }
            }

            $cipher_labels[$label_index++] = new String(bytes).intern();
            $slice_index += $cipher_key_char;
            if ($slice_index < $cipher_len) {
                $cipher_key_char = $cipher_key.charAt($slice_index);
            }
            else if (!$last_part) {
                $cipher_key = "";
                $cipher_len = $cipher_key.length();
                $cipher_key_char = 14;
                $stub_cipher_key = 113;
                $slice_index = -1;
                $last_part = true;
            }
            else {
                break outer;
            }
        }
        labels = $cipher_labels;
    }

    public static class NaturalComparator implements Comparator<PathInfo> {

        @Override
        public int compare(PathInfo p1, PathInfo p2) {
            if (p1.directory() && !p2.directory()) {
                return -1;
            }

            if (!p1.directory() && p2.directory()) {
                return 1;
            }

            return p1.name.compareTo(p2.name);
        }

    }

}
