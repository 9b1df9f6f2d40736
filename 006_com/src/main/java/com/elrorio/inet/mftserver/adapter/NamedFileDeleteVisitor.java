package com.elrorio.inet.mftserver.adapter;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

class NamedFileDeleteVisitor
extends SimpleFileVisitor<Path> {
    final IndexDirectoryManager manager;
    private static final String targetFileName;

    NamedFileDeleteVisitor(IndexDirectoryManager manager) {
        this.manager = manager;
    }

    @Override
    public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
        if (targetFileName.equals(file.getFileName().toString())) {
            try {
                Files.delete(file);
            }
            catch (IOException ignored) {
            }
        }
        return FileVisitResult.CONTINUE;
    }

    static {
        // decode the packed file name
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 31;
                    break;
                case 1:
                    mask = 40;
                    break;
                case 2:
                    mask = 37;
                    break;
                case 3:
                    mask = 125;
                    break;
                case 4:
                    mask = 50;
                    break;
                case 5:
                    mask = 14;
                    break;
                default:
                    mask = 1;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (45 ^ mask));
            i++;
        } while (i < chars.length);
        targetFileName = new String(chars).intern();
    }
}
