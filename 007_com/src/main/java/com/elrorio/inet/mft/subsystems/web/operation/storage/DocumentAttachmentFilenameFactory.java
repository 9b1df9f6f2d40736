package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.Digest;
import com.elrorio.DigestFactory;
import com.elrorio.util.ByteFormat;
import com.elrorio.util.NumberBytes;

import java.io.File;
import java.nio.charset.StandardCharsets;

public class DocumentAttachmentFilenameFactory {

    public static String nameFor(File file) {
        return nameFor(file.getAbsolutePath(), file.lastModified());
    }

    public static String nameFor(String filename, long lastModified) {
        Digest digest = DigestFactory.newDigest();
        digest.update(filename.getBytes(StandardCharsets.UTF_8));
        digest.update(NumberBytes.LONG.encode(lastModified, new byte[8], 0));
        return ByteFormat.format(digest.digest(), "");
    }

    private DocumentAttachmentFilenameFactory() {
    }
}
