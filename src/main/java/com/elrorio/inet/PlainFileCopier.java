package com.elrorio.inet;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

class PlainFileCopier implements FileCopier {

    @Override
    public void copyFile(Path fromPath, Path toPath, CompressionMode mode) throws FileCopyException {
        if (mode != CompressionMode.NO_COMPRESSION)
            throw new UnsupportedCompressionException();

        try {
            Files.copy(fromPath, toPath, StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            throw new FileCopyException(e);
        }
    }
}
