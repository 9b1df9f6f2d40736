package com.elrorio.inet;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

class PlainFileCopier2 implements FileCompressor {

    @Override
    public void copy(Path source, Path target, CompressionType algorithm) throws CompressionException {
        if (algorithm != CompressionType.NO_COMPRESSION) {
            throw new UnsupportedCompressionException();
        }
        try {
            Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            throw new CompressionException(e);
        }
    }
}
