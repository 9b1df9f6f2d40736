package com.elrorio.inet;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

class CompressedFileCopierImpl implements CompressedFileCopier {

    @Override
    public void copyFile(Path fromPath, Path toPath, CompressionMode mode) throws ArchiveCopyException {
        if (mode != CompressionMode.NO_COMPRESSION)
            throw new UnsupportedArchiveCompressionException();

        try {
            Files.copy(fromPath, toPath, StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            throw new ArchiveCopyException(e);
        }
    }
}
