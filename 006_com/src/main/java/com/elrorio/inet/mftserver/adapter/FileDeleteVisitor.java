package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.synchronizer.domain.File;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

class FileDeleteVisitor
extends SimpleFileVisitor<File> {
    final AccountFileTransfer transfer;

    FileDeleteVisitor(AccountFileTransfer transfer) {
        this.transfer = transfer;
    }

    @Override
    public FileVisitResult visitFile(File file, BasicFileAttributes attrs) throws IOException {
        file.delete();
        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult postVisitDirectory(File file, IOException e) throws IOException {
        file.delete();
        return FileVisitResult.CONTINUE;
    }
}
