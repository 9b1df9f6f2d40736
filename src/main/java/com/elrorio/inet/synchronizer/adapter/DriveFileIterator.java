package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.PathUtils;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.synchronizer.domain.File.Attributes;
import com.elrorio.inet.synchronizer.domain.File.Type;

import java.util.Iterator;

import static com.elrorio.inet.synchronizer.domain.File.Attributes.attributesFor;
import static com.elrorio.util.Checks.requireNonNull;

public class DriveFileIterator
        implements Iterator<File> {
    
    private static final String folderMimeType;
    final DriveConnection outer;
    private final Iterator<com.google.api.services.drive.model.File> driveFiles;
    
    static {
        // Decodes the encoded constant
        final char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            final int key;
            switch (index % 7) {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 93;
                    break;
                case 4:
                    key = 39;
                    break;
                case 5:
                    key = 22;
                    break;
                default:
                    key = 53;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (28 ^ key));
        }
        folderMimeType = new String(chars).intern();
    }
    
    DriveFileIterator(DriveConnection outer, Iterator<com.google.api.services.drive.model.File> files) {
        this.outer = outer;
        requireNonNull(files);
        this.driveFiles = files;
    }
    
    @Override
    public boolean hasNext() {
        return driveFiles.hasNext();
    }
    
    @Override
    public File next() {
        final com.google.api.services.drive.model.File driveFile = driveFiles.next();
        final String path = PathUtils.join(outer.relativePath, driveFile.getName());
        final Type type = folderMimeType.equals(driveFile.getMimeType())
                ? Type.DIRECTORY
                : Type.REGULAR;
        long lastModifiedDate = driveFile.getModifiedTime() != null ? driveFile.getModifiedTime().getValue() : 0;
        long fileSize = driveFile.getSize() != null ? driveFile.getSize() : 0;
        final Attributes attributes = attributesFor(type, lastModifiedDate, fileSize);
        return new DriveConnection(outer.drive,
                outer.basePath,
                path,
                driveFile.getId(),
                attributes);
    }
    
    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
