/*
 * Restores a key pair from raw bytes, a stream or a file by trying a list of key file readers in
 * turn. The file overload opens a stream, the stream overload buffers all of it into bytes, and
 * the byte overload does the search. The list starts with eight readers, OpenSSH first, and
 * callers can add or remove readers.
 */
package com.elrorio.inet.ssh.util;

import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.KeyPairFormat;
import com.elrorio.inet.ssh.util.keyreader.openssh.DSAFormat;
import com.elrorio.inet.ssh.util.keyreader.openssh.RSAFormat;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class KeyPairAssembler {

    private static final int BUFFER_SIZE = 0x80;

    /**
     * Order matters here: restoreKeyPair returns the result of the first reader that accepts the
     * data, so earlier entries win.
     */
    private final List formats = new ArrayList();

    {
        // The instance initializer runs before the constructor body, so every new assembler starts
        // with these eight readers, RSA then DSA for each source format.
        addFormat(new RSAFormat());
        addFormat(new DSAFormat());
        addFormat(new com.elrorio.inet.ssh.util.keyreader.putty.RSAFormat());
        addFormat(new com.elrorio.inet.ssh.util.keyreader.putty.DSAFormat());
        addFormat(new com.elrorio.inet.ssh.util.keyreader.sshcom.RSAFormat());
        addFormat(new com.elrorio.inet.ssh.util.keyreader.sshcom.DSAFormat());
        addFormat(new com.elrorio.inet.ssh.util.keyreader.vandyke.RSAFormat());
        addFormat(new com.elrorio.inet.ssh.util.keyreader.vandyke.DSAFormat());
    }

    public KeyPairAssembler() {
    }

    public boolean containsFormat(KeyPairFormat format) {
        Assert.notNull(format);
        return formats.contains(format);
    }

    public void addFormat(KeyPairFormat format) {
        // Duplicates are found by equals through containsFormat, which also rejects a null format
        // before anything is added.
        Assert.isTrue(!containsFormat(format), "format already added");
        formats.add(format);
    }

    public void removeFormat(KeyPairFormat format) {
        // Removing a format that is not in the list leaves the list unchanged.
        formats.remove(format);
    }

    public KeyPair restoreKeyPair(byte[] in, String filePassword)
            throws FormatException {
        Assert.notNull(in);
        Assert.notNull(filePassword);

        for (Iterator i = formats.iterator(); i.hasNext(); ) {
            KeyPairFormat format = (KeyPairFormat)i.next();
            try {
                // An IllegalArgumentException means this reader does not recognise the data, so
                // the next reader is tried; any other exception stops the search and propagates.
                return format.restoreKeyPair(in, filePassword);
            }
            catch (IllegalArgumentException e) {
            }
        }
        // Reached when the list is empty or every reader rejected the data.
        throw new FormatException("cannot restore key pair");
    }

    public KeyPair restoreKeyPair(InputStream in, String filePassword)
            throws FormatException, IOException {
        Assert.notNull(in);
        Assert.notNull(filePassword);

        // The whole stream is read into memory in 128-byte chunks before parsing, and the stream
        // is left open for the caller.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[BUFFER_SIZE];
        for (int read = in.read(buf); read != -1; ) {
            out.write(buf, 0, read);
            read = in.read(buf);
        }
        return restoreKeyPair(out.toByteArray(), filePassword);
    }

    public KeyPair restoreKeyPair(File file, String filePassword)
            throws FormatException, IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            return restoreKeyPair(in, filePassword);
        }
        finally {
            // The file is closed here whether parsing succeeds or throws.
            IOTools.close(in);
        }
    }
}
