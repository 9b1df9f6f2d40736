package com.elrorio.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedList;

public class FileEntries {

    public static Collection<ArchiveEntry> listEntries(File file, String path) throws IOException {
        Collection<ArchiveEntry> latestEntries = new LinkedList<ArchiveEntry>();
        ArchiveEntry entry = createEntry(file, path);
        String str = FileEntry.getSharedValue();
        latestEntries.add(entry);
        if ( (file.isDirectory() && str == null) ) {
            for (File child : file.listFiles() ) {
                latestEntries.addAll(listEntries(child, entry.getName()));
                if(str != null){
                    break;
                }
            }
        }

        return latestEntries;
    }

    public static ArchiveEntry createEntry(File file, String basePath) throws IOException {
        String sep = "/";
        String path;
        if ( basePath.length() == 0 ) {
            path = file.getName();
        }
        else if( basePath.endsWith(sep) ){
            path = basePath + file.getName();
        }
        else {
            path = basePath + sep + file.getName();
        }
        return file.isDirectory() ?
        new FolderEntry(path, 0777, 0, "", 0, "", file.lastModified()) :
        new FileEntry(path, 0666, 0, "", 0, "",
        file.lastModified(), file.length(),
        new FileInputStream(file));
    }

    private FileEntries() {

    }

}
