package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Parameters;

import java.nio.file.Path;
import java.util.Locale;

public class PathKey {

    private static int[] sentinel;

    static {
        if (getSentinel() == null) {
            setSentinel(new int[3]);
        }
    }

    public final Path path;
    public final String normalizedName;
    public final boolean flag;

    //~ Constructors ---------------------------------------------------------------------------------------------------

    public PathKey(Path path, String normalizedName, boolean flag) {
        getSentinel();
        this.normalizedName = normalizedName.toLowerCase(Locale.ENGLISH);

        Parameters.assertNotNull(path);
        this.path = path;
        this.flag = flag;
        if (Parameters.getSentinel() != null) {
            setSentinel(new int[1]);
        }
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PathKey key = (PathKey)o;

        return
            normalizedName.equals(key.normalizedName) &&
            path.equals(key.path);
    }

    @Override
    public int hashCode() {
        return 31 * normalizedName.hashCode() + path.hashCode();
    }

    public static void setSentinel(int[] sentinel) {
        PathKey.sentinel = sentinel;
    }

    public static int[] getSentinel() {
        return PathKey.sentinel;
    }
}
