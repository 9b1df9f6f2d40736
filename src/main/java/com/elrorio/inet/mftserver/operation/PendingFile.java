package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Parameters;

import java.nio.file.Path;
import java.util.Locale;

public class PendingFile {

    public final Path file;
    public final String key;
    public final boolean temporary;

    public PendingFile(Path file, String key, boolean temporary) {
        int n = PendingFile.checkState();
        this.key = key.toLowerCase(Locale.ENGLISH);
        Parameters.assertNotNull(file);
        this.file = file;
        this.temporary = temporary;
        if (Parameters.getFlags() != null) {
            n++;
            PendingFile.setState(n);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || this.getClass() != o.getClass()) return false;
        PendingFile that = (PendingFile)o;
        if (!key.equals(that.key)) return false;
        return this.file.equals(that.file);
    }

    @Override
    public int hashCode() {
        int result = key.hashCode();
        result = 31 * result + this.file.hashCode();
        return result;
    }

    private static int state;

    public static void setState(int state) {
        PendingFile.state = state;
    }

    public static int getState() {
        return state;
    }

    static {
        if (PendingFile.checkState() != 0) {
            PendingFile.setState(54);
        }
    }

    public static int checkState() {
        return PendingFile.getState() == 0 ? 81 : 0;
    }
}
