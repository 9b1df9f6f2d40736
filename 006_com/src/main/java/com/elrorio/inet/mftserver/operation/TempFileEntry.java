package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Parameters;

import java.nio.file.Path;
import java.util.Locale;

public class TempFileEntry {

    public final Path file;
    public final String normalizedName;
    public final boolean temporary;

    public TempFileEntry(Path file, String nonNormalizedName, boolean temporary) {
        this.normalizedName = nonNormalizedName.toLowerCase(Locale.ENGLISH);
        Parameters.assertNotNull(file);
        this.file = file;
        this.temporary = temporary;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        TempFileEntry that = (TempFileEntry) o;
        return normalizedName.equals(that.normalizedName) && file.equals(that.file);
    }

    @Override
    public int hashCode() {
        int result = 31 * normalizedName.hashCode();
        result += file.hashCode();
        return result;
    }

}
