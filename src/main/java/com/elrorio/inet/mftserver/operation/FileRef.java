package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Parameters;

import java.nio.file.Path;
import java.util.Locale;

public class FileRef {

    public final Path path;
    public final String name;
    public final boolean temporary;
    private static Parameters[] state;

    static {
        if (getState() == null) {
            setState(new Parameters[1]);
        }
    }

    public FileRef(Path path, String name, boolean temporary) {
        super();
        this.name = name.toLowerCase(Locale.ENGLISH);
        Parameters.assertNotNull(path);
        this.path = path;
        this.temporary = temporary;
        if (Parameters.getState() != null) {
            setState(new Parameters[2]);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FileRef fileRef = (FileRef) o;
        return name.equals(fileRef.name) &&
                path.equals(fileRef.path);
    }

    @Override
    public int hashCode() {
        return 31 * name.hashCode() + path.hashCode();
    }

    public static void setState(Parameters[] value) {
        state = value;
    }

    public static Parameters[] getState() {
        return state;
    }
}
