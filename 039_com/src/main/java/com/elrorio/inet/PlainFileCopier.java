package com.elrorio.inet;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

final class PlainFileCopier implements FileCopier {
    @Override
    public void copyFile(Path source, Path dest, CompressionMode compression) throws FileCopyException {
        if (compression != CompressionMode.NO_COMPRESSION) {
            throw new UnsupportedCompressionException();
        }

        try {
            Files.copy(source, dest, StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            throw new FileCopyException(e);
        }
    }
}
