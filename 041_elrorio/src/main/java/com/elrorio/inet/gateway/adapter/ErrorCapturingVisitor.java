package com.elrorio.inet.gateway.adapter;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.concurrent.atomic.AtomicReference;

class ErrorCapturingVisitor extends SimpleFileVisitor<Path> {

    final FileResponseCache owner;
    final AtomicReference error;

    private static final String messages[];

    // Decodes the message table: length-prefixed chunks, each XOR-masked
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u000b';
        int position = -1;
        int key = 87;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 98;
                        break;
                    case 1:
                        mask = 7;
                        break;
                    case 2:
                        mask = 105;
                        break;
                    case 3:
                        mask = 9;
                        break;
                    case 4:
                        mask = 61;
                        break;
                    case 5:
                        mask = 32;
                        break;
                    default:
                        mask = 92;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        messages = decoded;
    }

    ErrorCapturingVisitor(FileResponseCache owner, AtomicReference error) {

        this.owner = owner;
        this.error = error;
    }

    @Override
    public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {

        String name = file.getFileName().toString();
        if (name.startsWith(messages[0]) && name.endsWith(messages[1])) {

            Files.delete(file);
        }

        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult visitFileFailed(Path file, IOException exc) {
        error.set(exc);
        return FileVisitResult.CONTINUE;
    }
}
