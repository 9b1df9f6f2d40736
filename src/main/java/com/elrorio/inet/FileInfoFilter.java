package com.elrorio.inet;

import com.elrorio.util.FileInfo;

public class FileInfoFilter {

    private FileInfoFilter next;

    public FileInfoFilter(FileInfoFilter next) {
        setNext(next);
    }

    public FileInfoFilter() { }

    public FileInfoFilter getNext() {
        return next;
    }

    public void setNext(FileInfoFilter next) {
        this.next = next;
    }

    // applies this filter, then passes the result down the chain
    public FileInfo[] filter(FileInfo[] fileInfo) {
        FileInfo[] result = applyFilter(fileInfo);
        return next != null ? next.filter(result) : result;
    }

    protected FileInfo[] applyFilter(FileInfo[] fileInfo) {
        return fileInfo;
    }
}
