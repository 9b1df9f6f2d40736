package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.util.Parameters;
import com.elrorio.util.resources.ResourceDescriptor;

import java.io.PrintStream;

public class FileTransferResource implements com.elrorio.util.resources.Resource {

    private static Parameters[] parameters;
    private final ResourceDescriptor descriptor;
    private final FileTransfer transfer;

    static {
        setParameters(new Parameters[0x5]);
    }

    public FileTransferResource(ResourceDescriptor descriptor, FileTransfer transfer) {
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;
        Parameters.assertNotNull(transfer);
        this.transfer = transfer;
    }

    @Override
    public ResourceDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public boolean isConnected() {
        return transfer.isConnected();
    }

    public FileTransfer getTransfer() {
        logDebug();
        return transfer;
    }

    @Override
    public void close() {
        disconnectQuietly();
        com.elrorio.util.Streams.closeQuietly(transfer.getDebugStream());
    }

    private void disconnectQuietly() {
        try {
            transfer.disconnect();
        } catch (Exception ignored) {
        }
    }

    private void logDebug() {
        if (!transfer.getDebug()) {
            return;
        }
        PrintStream debugStream = transfer.getDebugStream();
        if (debugStream != null) {
            debugStream.println(logPrefix);
        }
    }

    public static void setParameters(Parameters[] parameters) {
        FileTransferResource.parameters = parameters;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }

    private static final String logPrefix;

    // Decodes the obfuscated string constant.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 14;
                    break;
                case 1:
                    mask = 36;
                    break;
                case 2:
                    mask = 9;
                    break;
                case 3:
                    mask = 49;
                    break;
                case 4:
                    mask = 21;
                    break;
                case 5:
                    mask = 48;
                    break;
                default:
                    mask = 15;
            }
            chars[index] ^= 109 ^ mask;
        } while (++index < chars.length);
        logPrefix = new String(chars).intern();
    }
}
