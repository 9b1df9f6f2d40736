package com.elrorio.ftpapplet;

import java.io.File;
import java.util.EventObject;

public class FileEvent extends EventObject {
    private File  file    = null;
    private long  position  = 0;

    public FileEvent(Object source) {
        super(source);
    } //FileEvent

    public FileEvent(File file, long position) {
        this(new Object());
        this.file   = file;
        this.position = position;
    } //FileEvent

    public File getFile() {
        return file;
    } //getFile

    public long getPosition() {
        return position;
    } //getPosition
} //FileEvent
