package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.util.Parameters;

public class FileInfo {
    public final String path;
    public final String name;
    public final boolean directory;
    public final long size;
    public final long lastModified;
    public final boolean viewable;
    public final Permissions permissions;

    public FileInfo(String path, String name, boolean directory, long size, long lastModified,
                    boolean viewable, Permissions permissions) {
        Parameters.assertNotNull(path);
        this.path = path;
        Parameters.assertNotNull(name);
        this.name = name;
        this.directory = directory;
        this.size = size;
        this.lastModified = lastModified;
        this.viewable = viewable;
        this.permissions = permissions;
    }

    public static final class Permissions {
        public final boolean fileUploading;
        public final boolean fileDeletion;
        public final boolean fileRenaming;
        public final boolean fileDownloading;
        public final boolean fileSharing;
        public final boolean directoryMaking;
        public final boolean directoryDeletion;

        public Permissions(boolean fileUploading, boolean fileDeletion,
                           boolean fileRenaming, boolean fileDownloading,
                           boolean fileSharing, boolean directoryMaking,
                           boolean directoryDeletion) {
            this.fileUploading = fileUploading;
            this.fileDeletion = fileDeletion;
            this.fileRenaming = fileRenaming;
            this.fileDownloading = fileDownloading;
            this.fileSharing = fileSharing;
            this.directoryMaking = directoryMaking;
            this.directoryDeletion = directoryDeletion;
        }
    }
}
