package com.elrorio.inet.mft.subsystems;

import java.io.File;

public final class FileSnapshot {

    private final String name;
    private final String path;
    private final long lastModified;
    private final long length;
    private boolean directory;

    public FileSnapshot(File file) {
        this.name = file.getName();
        this.path = file.getAbsolutePath();
        this.lastModified = file.lastModified();
        this.length = file.length();
        this.directory = file.isDirectory();
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getLastModified() {
        return lastModified;
    }

    public long getLength() {
        return length;
    }

    public boolean isDirectory() {
        return directory;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FileSnapshot that = (FileSnapshot) o;

        if (directory != that.directory) return false;
        if (length != that.length) return false;
        if (lastModified != that.lastModified) return false;
        if (!path.equals(that.path)) return false;
        if (!name.equals(that.name)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int c2 = 31 * name.hashCode();

        c2 += path.hashCode();
        c2 = c2 * 31 + (int) (lastModified ^ (lastModified >>> 32));
        c2 = c2 * 31 + (int) (length ^ (length >>> 32));

        c2 = c2 * 31 + (directory ? 1 : 0);

        return c2;
    }

    @Override
    public String toString() {
        return name;
    }

}
