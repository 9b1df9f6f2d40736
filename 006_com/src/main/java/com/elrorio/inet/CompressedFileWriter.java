package com.elrorio.inet;

import com.elrorio.util.IoUtils;
import com.elrorio.util.io.BufferedOutputStream;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bouncycastle.cms.CMSCompressedDataStreamGenerator;
import org.bouncycastle.cms.jcajce.ZlibCompressor;

public class CompressedFileWriter implements FileCompressor {

    @Override
    public void copy(Path path, Path to, CompressionType compressionType) throws CompressionException {
        if (compressionType == CompressionType.NO_COMPRESSION) {
            UNCOMPRESSED.copy(path, to, compressionType);
            return;
        }
        OutputStream compressionOutputStream = null;
        try {
            compressionOutputStream = Files.newOutputStream(to);
            CMSCompressedDataStreamGenerator compressedDataStreamGenerator = new CMSCompressedDataStreamGenerator();
            try (OutputStream bufferedOutputStream = new BufferedOutputStream(compressionOutputStream);
                 OutputStream compressedStream = compressedDataStreamGenerator.open(bufferedOutputStream, new ZlibCompressor())) {
                Files.copy(path, compressedStream);
            }
        } catch (Exception ex) {
            throw new CompressionException(ex);
        } finally {
            IoUtils.closeQuietly(compressionOutputStream);
        }
    }

}
