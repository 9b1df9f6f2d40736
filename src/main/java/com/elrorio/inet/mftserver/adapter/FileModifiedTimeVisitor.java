package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.synchronizer.domain.File;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.concurrent.atomic.AtomicLong;

class FileModifiedTimeVisitor
extends SimpleFileVisitor<File> {
    final AtomicLong date;
    final AccountFileTransfer transfer;

    FileModifiedTimeVisitor(AccountFileTransfer transfer, AtomicLong date) {
        this.transfer = transfer;
        this.date = date;
    }

    @Override
    public FileVisitResult visitFile(File file, BasicFileAttributes attrs) throws IOException {
        this.date.set(attrs.lastModifiedTime() != null ? attrs.lastModifiedTime().toInstant().toEpochMilli() : 0L);
        return FileVisitResult.TERMINATE;
    }
}
