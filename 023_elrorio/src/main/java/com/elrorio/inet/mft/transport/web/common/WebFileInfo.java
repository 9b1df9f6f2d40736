package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.util.FileInfo;

public class WebFileInfo {

    public WebFileInfo(VfsFile vfsFile) {
        this.name = vfsFile.getFileName();
        this.path = vfsFile.getFilePath();
        this.size = vfsFile.getLength();
        this.time = vfsFile.getModificationTime();
        this.directory = vfsFile.isDirectory();
    }

    public WebFileInfo(FileInfo fileInfo) {
        this.name = fileInfo.getName();
        this.path = fileInfo.getName();
        this.size = fileInfo.getLength();
        this.time = fileInfo.getModificationTime();
        this.directory = fileInfo.getType() == 'd';
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getCssClass() {
        return MimeType2Css.getCssClass(getName());
    }

    public long getSize() {
        return size;
    }

    public long getTime() {
        return time;
    }

    public boolean isDirectory() {
        return directory;
    }

    private final String name;
    private final String path;
    private final long size;
    private final long time;
    private final boolean directory;

}
