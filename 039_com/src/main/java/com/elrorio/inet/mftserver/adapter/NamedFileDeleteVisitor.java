package com.elrorio.inet.mftserver.adapter;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

class NamedFileDeleteVisitor extends SimpleFileVisitor<Path> {
    final StorageDirectory outer;
    private static final String targetFileName;

    static {
        // Decodes the target file name
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0: mask = 54;
                    break;
                case 1: mask = 90;
                    break;
                case 2: mask = 90;
                    break;
                case 3: mask = 20;
                    break;
                case 4: mask = 72;
                    break;
                case 5: mask = 115;
                    break;
                default: mask = 106;
            }
            chars[i] = (char) (chars[i] ^ (57 ^ mask));
            i++;
        } while (i < chars.length);
        targetFileName = new String(chars).intern();
    }

    NamedFileDeleteVisitor(StorageDirectory outer) {
        this.outer = outer;
    }

    @Override
    public FileVisitResult visitFile(final Path file, BasicFileAttributes attrs) throws IOException {
        if (targetFileName.equals(file.getFileName().toString())) {
            try {
                Files.delete(file);
            } catch (IOException e) {
                // ignoring this exception
            }
        }
        return FileVisitResult.CONTINUE;
    }
}
