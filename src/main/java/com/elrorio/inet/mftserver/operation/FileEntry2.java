package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Parameters;

import java.nio.file.Path;

public class FileEntry2 {

    public final String key;
    public final Path path;
    public final boolean deletable;

    public FileEntry2(Path path, String key, boolean deletable) {
        this.key = key.toLowerCase();
        Parameters.assertNotNull(path);
        this.path = path;
        this.deletable = deletable;
        if (Parameters.getFlags() != null) {
            FileBatch.setFlags(new String[1]);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FileEntry2 fileEntry = (FileEntry2) o;
        return key.equals(fileEntry.key) && path.equals(fileEntry.path);
    }

    @Override
    public int hashCode() {
        int result = key.hashCode();
        result = 31 * result + path.hashCode();
        return result;
    }
}
