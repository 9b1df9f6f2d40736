package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Parameters;

import java.nio.file.Path;

public class TempFileEntry {
    public final Path path;
    public final String key;
    public final boolean temporary;

    public TempFileEntry(Path path, String key, boolean temporary) {
        String token = TempFileGroup.getToken();
        this.key = key.toLowerCase();
        Parameters.assertNotNull(path);
        this.path = path;
        this.temporary = temporary;

        if (!Parameters.getFlag()) {
            TempFileGroup.setToken("");
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            TempFileEntry other = (TempFileEntry) o;
            return this.key.equals(other.key) && this.path.equals(other.path);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int hash = 31 * this.key.hashCode();
        hash += this.path.hashCode();
        return hash;
    }
}
