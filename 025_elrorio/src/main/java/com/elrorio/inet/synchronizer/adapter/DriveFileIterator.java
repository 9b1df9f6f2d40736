package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.util.Parameters;

import java.util.Iterator;

public class DriveFileIterator implements Iterator<File> {

    private static final String directoryType;

    // Decodes the packed string constant.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int shift;
            switch (index % 7) {
                case 0: shift = 15; break;
                case 1: shift = 97; break;
                case 2: shift = 106; break;
                case 3: shift = 66; break;
                case 4: shift = 92; break;
                case 5: shift = 69; break;
                default: shift = 113; break;
            }
            chars[index] = (char) (chars[index] ^ (87 ^ shift));
            index++;
        } while (index < chars.length);
        directoryType = new String(chars).intern();
    }

    final DriveDirectoryAdapter parent;
    private final Iterator<com.google.api.services.drive.model.File> iterator;

    private DriveFileIterator(DriveDirectoryAdapter parent, Iterator iterator) {
        this.parent = parent;
        Parameters.assertNotNull(iterator);
        this.iterator = iterator;
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public File next() {
        com.google.api.services.drive.model.File f = iterator.next();
        String path = PathUtils.resolve(parent.path, f.getName());
        File.Type type =
                directoryType.equals(f.getMimeType()) ? File.Type.DIRECTORY : File.Type.REGULAR;
        long lastModified =
                f.getModifiedTime() != null ? f.getModifiedTime().getValue() : 0;
        long fileSizeInBytes = f.getSize() != null ? f.getSize() : 0;
        File.Attributes attributes =
                File.Attributes.attributesFor(type, lastModified, fileSizeInBytes);
        return new DriveDirectoryAdapter(
                parent.client, parent.rootPath, path, f.getId(), attributes);
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

}
