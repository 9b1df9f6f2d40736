/*
 * Restores a KeyPair from serialized private key data by trying each registered KeyPairFormat in
 * turn until one succeeds. File, stream and string inputs are each turned into a byte array and
 * handed to the byte-array method, which walks the format list in insertion order. The default
 * constructor registers readers from the openssh, putty, sshcom and vandyke packages, with RSA
 * before DSA in each.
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
import java.io.UnsupportedEncodingException;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class KeyPairAssembler {

    private static final int BUFFER_SIZE = 128;

    private static final String CHARSET = "UTF-8";

    /**
     * The order of this list decides which format wins when more than one could parse the same
     * data.
     */
    private final List formats;

    public KeyPairAssembler() {
        formats = new ArrayList();
        addFormat(new RSAFormat());
        addFormat(new DSAFormat());
        addFormat(new com.elrorio.inet.ssh.util.keyreader.putty.RSAFormat());
        addFormat(new com.elrorio.inet.ssh.util.keyreader.putty.DSAFormat());
        addFormat(new com.elrorio.inet.ssh.util.keyreader.sshcom.RSAFormat());
        addFormat(new com.elrorio.inet.ssh.util.keyreader.sshcom.DSAFormat());
        addFormat(new com.elrorio.inet.ssh.util.keyreader.vandyke.RSAFormat());
        addFormat(new com.elrorio.inet.ssh.util.keyreader.vandyke.DSAFormat());
    }

    public boolean containsFormat(KeyPairFormat format) {
        Assert.notNull(format);
        return formats.contains(format);
    }

    public void addFormat(KeyPairFormat format) {
        // Duplicates are found with List.contains, so by the format's equals; adding an equal
        // format a second time makes the assertion fail.
        Assert.isTrue(!containsFormat(format), "format already added");
        formats.add(format);
    }

    public void removeFormat(KeyPairFormat format) {
        // Removing a format that is not in the list leaves the list unchanged.
        formats.remove(format);
    }

    public KeyPair restoreKeyPair(byte[] data, String passphrase) throws FormatException {
        Assert.notNull(data);
        Assert.notNull(passphrase);
        // Any exception from a format, checked or not, just moves on to the next format, and the
        // first one that returns wins. If every format fails, or the list is empty, the caller
        // gets one generic FormatException with no detail from the single attempts.
        for (Iterator i = formats.iterator(); i.hasNext();) {
            KeyPairFormat format = (KeyPairFormat) i.next();
            try {
                return format.restoreKeyPair(data, passphrase);
            } catch (Exception e) {
                /* skip */
            }
        }
        throw new FormatException("cannot restore key pair");
    }

    public KeyPair restoreKeyPair(InputStream in, String passphrase) throws FormatException, IOException {
        Assert.notNull(in);
        Assert.notNull(passphrase);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[BUFFER_SIZE];
        // Reads in 128-byte chunks until end of stream; the stream is not closed here, which is
        // left to the caller.
        for (int read = in.read(buf); read != -1; read = in.read(buf)) {
            out.write(buf, 0, read);
        }
        return restoreKeyPair(out.toByteArray(), passphrase);
    }

    public KeyPair restoreKeyPair(File file, String passphrase) throws FormatException, IOException {
        // The stream opened here is closed in the finally block whether restoring succeeds or
        // throws.
        FileInputStream in = new FileInputStream(file);
        try {
            return restoreKeyPair(in, passphrase);
        } finally {
            IOTools.close(in);
        }
    }

    public KeyPair restoreKeyPair(String key, String passphrase) throws FormatException {
        try {
            // The text is encoded as UTF-8 before parsing, and an unsupported charset is reported
            // as a FormatException carrying its message.
            return restoreKeyPair(key.getBytes(CHARSET), passphrase);
        } catch (UnsupportedEncodingException e) {
            throw new FormatException(e.getMessage());
        } catch (FormatException e) {
            throw e;
        }
    }
}
