package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Parameters;

import java.util.Iterator;

public class DriveFileIterator implements Iterator<File> {
    private final GoogleDriveFile outer;
    private final Iterator<com.google.api.services.drive.model.File> driveFiles;

    DriveFileIterator(GoogleDriveFile outer, Iterator driveFiles) {
        this.outer = outer;

        Parameters.assertNotNull(driveFiles);
        this.driveFiles = driveFiles;
    }

    @Override
    public boolean hasNext() {
        return driveFiles.hasNext();
    }

    @Override
    public File next() {
        com.google.api.services.drive.model.File googleDriveFile = driveFiles.next();

        String path = VfsPaths.join(outer.relativeName, googleDriveFile.getName());
        File.Type type = directoryMimeType.equals(googleDriveFile.getMimeType()) ? File.Type.DIRECTORY : File.Type.REGULAR;
        long modTime = googleDriveFile.getModifiedTime() != null ? googleDriveFile.getModifiedTime().getValue() : 0L;
        long size = googleDriveFile.getSize() != null ? googleDriveFile.getSize() : 0L;
        File.Attributes attributes = File.Attributes.attributesFor(type, modTime, size);

        return new GoogleDriveFile(outer.drive, outer.absolutePath, path, googleDriveFile.getId(), attributes);
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    // encoded text, decoded once when the class loads
    private static final String directoryMimeType = decodeString("");

    private static String decodeString(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int position = 0; position < chars.length; position++) {
            chars[position] = (char) (chars[position] ^ (40 ^ keyAt(position)));
        }
        return new String(chars).intern();
    }

    private static int keyAt(int position) {
        switch (position % 7) {
            case 0:
                return 41;
            case 1:
                return 25;
            case 2:
                return 111;
            case 3:
                return 4;
            case 4:
                return 80;
            case 5:
                return 112;
            default:
                return 102;
        }
    }
}
