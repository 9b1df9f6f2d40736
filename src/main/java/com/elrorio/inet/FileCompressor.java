package com.elrorio.inet;

import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.BufferedOutputStream;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bouncycastle.cms.CMSCompressedDataStreamGenerator;
import org.bouncycastle.cms.jcajce.ZlibCompressor;

public class FileCompressor implements FileCopier {

    @Override
    public void copyFile(Path source, Path target, CompressionMode compressionMode) throws FileCopyException {
        if (compressionMode == CompressionMode.NO_COMPRESSION) {
            FileCopier.DEFAULT.copyFile(source, target, compressionMode);
            return;
        }

        OutputStream rawOutputStream = null;
        try {
            rawOutputStream = Files.newOutputStream(target);
            CMSCompressedDataStreamGenerator compressedDataGenerator = new CMSCompressedDataStreamGenerator();
            try (
                OutputStream bufferedOutputStream = new BufferedOutputStream(rawOutputStream);
                OutputStream wrappedOutputStream = compressedDataGenerator.open(bufferedOutputStream, new ZlibCompressor())
            ) {
                Files.copy(source, wrappedOutputStream);
            }
        } catch (Exception e) {
            throw new FileCopyException(e);
        } finally {
            StreamUtils.closeQuietly(rawOutputStream);
        }
    }

}
