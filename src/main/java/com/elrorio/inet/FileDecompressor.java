package com.elrorio.inet;

import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.BufferedInputStream;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.bouncycastle.cms.CMSCompressedDataParser;
import org.bouncycastle.cms.jcajce.ZlibExpanderProvider;

public class FileDecompressor implements CompressedFileCopier {

    @Override
    public void copyFile(Path archive, Path target, CompressionMode compressionMode) throws ArchiveCopyException {
        if (compressionMode == CompressionMode.NO_COMPRESSION) {
            CompressedFileCopier.DEFAULT.copyFile(archive, target, compressionMode);
            return;
        }

        InputStream rawInputStream = null;
        try {
            rawInputStream = Files.newInputStream(archive);
            CMSCompressedDataParser compressedDataParser = new CMSCompressedDataParser(new BufferedInputStream(rawInputStream));
            try (
                InputStream wrappedInputStream = compressedDataParser.getContent(new ZlibExpanderProvider()).getContentStream()
            ) {
                Files.copy(wrappedInputStream, target, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (Exception e) {
            throw new ArchiveCopyException(e);
        } finally {
            StreamUtils.closeQuietly(rawInputStream);
        }
    }

}
