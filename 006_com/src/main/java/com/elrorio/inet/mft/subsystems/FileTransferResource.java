package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.resources.Resource;
import com.elrorio.util.resources.ResourceDescriptor;

import java.io.PrintStream;

public class FileTransferResource
        implements Resource {

    public FileTransferResource(ResourceDescriptor resourceDescriptor, FileTransfer fileTransfer) {
        Parameters.assertNotNull(resourceDescriptor);
        this.resourceDescriptor = resourceDescriptor;
        Parameters.assertNotNull(fileTransfer);
        this.fileTransfer = fileTransfer;
    }

    @Override
    public ResourceDescriptor getDescriptor() {
        return resourceDescriptor;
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
    public void close() {
        disconnectQuietly();
        StreamUtils.closeQuietly(fileTransfer.getDebugStream());
    }

    private void disconnectQuietly() {
        try {
            fileTransfer.disconnect();
        } catch (Exception ignore) {
            // ignore
        }
    }

    private void printDebugHeader() {

        if (!fileTransfer.getDebug()) {
            return;
        }

        PrintStream debugStream = fileTransfer.getDebugStream();
        if (debugStream != null) {
            debugStream.println(debugLabel);
        }
    }

    // XOR-decodes an obfuscated string literal.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 122;
                    break;
                case 4:
                    key = 122;
                    break;
                case 5:
                    key = 41;
                    break;
                default:
                    key = 39;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (100 ^ key));
        }
        return new String(chars).intern();
    }

    private final ResourceDescriptor resourceDescriptor;
    private final FileTransfer fileTransfer;
    private static final String debugLabel = decode("");
}
