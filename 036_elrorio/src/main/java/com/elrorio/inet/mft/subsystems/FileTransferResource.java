package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.util.Checks;
import com.elrorio.util.IoUtils;
import com.elrorio.util.resources.PooledResource;
import com.elrorio.util.resources.ResourceDescriptor;

import java.io.PrintStream;

public class FileTransferResource implements PooledResource {

    private final ResourceDescriptor descriptor;
    private final FileTransfer fileTransfer;
    public static int count;

    public FileTransferResource(ResourceDescriptor descriptor, FileTransfer fileTransfer) {
        Checks.notNull(descriptor);
        this.descriptor = descriptor;

        Checks.notNull(fileTransfer);
        this.fileTransfer = fileTransfer;
    }

    @Override
    public ResourceDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public boolean isValid() {
        return fileTransfer.isConnected();
    }

    public FileTransfer getFileTransfer() {
        printDebugHeader();

        return fileTransfer;
    }

    @Override
    public void release() {
        disconnectQuietly();

        IoUtils.closeQuietly(fileTransfer.getDebugStream());
    }

    private void disconnectQuietly() {
        try {
            fileTransfer.disconnect();
        } catch (Exception ignored) {
        }
    }

    private void printDebugHeader() {
        if (!fileTransfer.getDebug()) return;

        PrintStream debugStream = fileTransfer.getDebugStream();

        if (debugStream != null) {
            debugStream.println(debugHeader);
        }
    }

    // Strings are stored XOR-encoded with a five-value repeating key.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 78;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String debugHeader;
    static {
        debugHeader = decode("");
    }
}
