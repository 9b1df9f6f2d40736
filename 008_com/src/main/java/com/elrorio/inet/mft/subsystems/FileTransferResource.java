package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.resources.Resource;
import com.elrorio.util.resources.ResourceDescriptor;

import java.io.PrintStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileTransferResource implements Resource {

    private static final long EXPIRY_MARGIN_MS = 2000L;

    private final ResourceDescriptor descriptor;
    private final FileTransfer fileTransfer;
    private final Long expiryTime;
    public static boolean verbose;

    private static final String[] strings = new String[]{
        decrypt(toChars("")),
        decrypt(toChars("")),
        decrypt(toChars(""))
    };

    public FileTransferResource(ResourceDescriptor descriptor, FileTransfer fileTransfer) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
        Assert.notNull(fileTransfer);
        this.fileTransfer = fileTransfer;
        // expires a little before the descriptor's time to live runs out
        expiryTime = this.descriptor.getTimeToLive() != null
            ? System.currentTimeMillis() + this.descriptor.getTimeToLive() - EXPIRY_MARGIN_MS : null;
    }

    @Override
    public ResourceDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public synchronized void close() {
        disconnectQuietly();
        IOTools.close(fileTransfer.getDebugStream());
    }

    @Override
    public synchronized boolean isClosed() {
        return !fileTransfer.isConnected();
    }

    @Override
    public boolean isExpired() {
        return expiryTime != null && System.currentTimeMillis() > expiryTime;
    }

    public synchronized FileTransfer getFileTransfer() {
        writeDebugMarker();
        return fileTransfer;
    }

    protected void disconnectQuietly() {
        try {
            fileTransfer.disconnect();
        } catch (Exception thrown) {
            Logger.getLogger(strings[0]).log(Level.FINE, strings[1], thrown);
        }
    }

    protected void writeDebugMarker() {
        PrintStream stream = fileTransfer.getDebugStream();
        if (stream != null) {
            stream.println(strings[2]);
        }
    }

    private static char[] toChars(final String s) {
        final char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= (char) 86;
        }
        return c;
    }

    // decodes an obfuscated string constant
    private static String decrypt(final char[] e) {
        for (int j = 0, len = e.length; j < len; j++) {
            e[j] = (char) (e[j] ^ (char) (switch (j % 5) {
                case 1 -> (char) 125;
                case 2 -> (char) 11;
                case 3 -> (char) 60;
                case 4 -> (char) 86;
                default -> (char) 51;
            }));
        }
        return new String(e).intern();
    }
}
