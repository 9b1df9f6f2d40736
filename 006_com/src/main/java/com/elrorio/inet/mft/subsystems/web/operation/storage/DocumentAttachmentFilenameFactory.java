package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.AltName;
import com.elrorio.Digest;
import com.elrorio.util.BigEndianConverter;
import com.elrorio.util.HexCodec;

import java.io.File;
import java.nio.charset.StandardCharsets;

public class DocumentAttachmentFilenameFactory {

    public static String nameFor(File file) {
        return nameFor(file.getAbsolutePath(),file.lastModified());
    }

    public static String nameFor(String filename, long lastModified) {
        Digest digest = AltName.createDigest();
        digest.update(filename.getBytes(StandardCharsets.UTF_8));
        digest.update(BigEndianConverter.INSTANCE.writeLong(lastModified, new byte[8], 0));

        return HexCodec.toHex(digest.digest(), "");
    }

    private DocumentAttachmentFilenameFactory() {
        super();
    }
}
