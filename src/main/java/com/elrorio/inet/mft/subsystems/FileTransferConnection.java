package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.util.CloseUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.resources.ManagedResource;
import com.elrorio.util.resources.ResourceDescriptor;

import java.io.PrintStream;

public class FileTransferConnection implements ManagedResource {

    private final ResourceDescriptor descriptor;
    private final FileTransfer fileTransfer;

    public FileTransferConnection(ResourceDescriptor descriptor, FileTransfer fileTransfer) {
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;
        Parameters.assertNotNull(fileTransfer);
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
        printDebug();
        return fileTransfer;
    }

    @Override
    public void close() {
        disconnectQuietly();
        CloseUtils.closeQuietly(fileTransfer.getDebugStream());
    }

    private void disconnectQuietly() {
        try {
            fileTransfer.disconnect();
        } catch (Exception e) {
            // ignore
        }
    }

    private void printDebug() {
        if(!fileTransfer.getDebug()) {
            return;
        }

        PrintStream stream = fileTransfer.getDebugStream();
        if(stream != null) {
            stream.println(banner);
        }
    }

    public static void setStringTable(String[] stringTable) {
        FileTransferConnection.stringTable = stringTable;
    }


    public static String[] getStringTable() {
        return stringTable;
    }

    static {
        setStringTable(null);
    }

    private static String[] stringTable;

    private static final java.lang.String banner = "";
}
