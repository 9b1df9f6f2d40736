package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.FileBatch;
import com.elrorio.inet.mftserver.operation.LogoSource;
import com.elrorio.util.WrappedException;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.NotFoundException;

import java.nio.file.Files;
import java.nio.file.Path;

public class FileByteStore implements LogoSource {

    private final Path[] paths;

    public FileByteStore(Path... paths) {
        Parameters.assertNotNull(paths);
        this.paths = paths;
    }

    @Override
    public byte[] read() throws WrappedException {
        String[] s = FileBatch.getFlags();
        try {
            for (Path path : paths) {
                if (Files.exists(path)) return StreamUtils.readBytes(path.toFile());
                if (s == null) continue;
                break;
            }
            throw new NotFoundException(notFoundMessage);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        }
    }

    @Override
    public void write(byte[] content) throws WrappedException {
        try {
            StreamUtils.writeBytes(content, paths[0].toFile());
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        }
    }

    private static final String notFoundMessage;

    // Decodes the XOR-masked message text.
    static {
        String str = "";
        char[] chars = str.toCharArray();
        int m = 0;
        do {
            int k;
            switch (m % 7) {
            case 0:
                k = 104;
                break;
            case 1:
                k = 60;
                break;
            case 2:
                k = 7;
                break;
            case 3:
                k = 50;
                break;
            case 4:
                k = 74;
                break;
            case 5:
                k = 47;
                break;
            default:
                k = 91;
            }
            chars[m] = (char) (chars[m] ^ (84 ^ k));
            m++;
        } while (m < chars.length);
        str = new String(chars);
        notFoundMessage = str.intern();
    }
}
