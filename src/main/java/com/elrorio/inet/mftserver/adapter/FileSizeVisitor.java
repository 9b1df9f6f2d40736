package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.synchronizer.domain.File;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.concurrent.atomic.AtomicLong;

class FileSizeVisitor
extends SimpleFileVisitor<File> {
    final AtomicLong size;
    final AccountFileTransfer transfer;

    FileSizeVisitor(AccountFileTransfer transfer, AtomicLong size) {
        this.transfer = transfer;
        this.size = size;
    }

    @Override
    public FileVisitResult visitFile(File file, BasicFileAttributes attrs) throws IOException {
        this.size.set(attrs.size());
        return FileVisitResult.TERMINATE;
    }
}
