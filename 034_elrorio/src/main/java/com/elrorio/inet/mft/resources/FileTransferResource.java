package com.elrorio.inet.mft.resources;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.resources.Resource;
import com.elrorio.util.resources.ResourceDescriptor;

import java.io.PrintStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileTransferResource implements Resource {
    private final long TTL_DELTA = 2000; // two seconds

    private final ResourceDescriptor descriptor;
    private final FileTransfer transfer;
    private final Long expirationTime;
    // public
    public FileTransferResource(ResourceDescriptor descriptor, FileTransfer transferAdapter) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
        Assert.notNull(transferAdapter);
        this.transfer = transferAdapter;

        expirationTime = (this.descriptor.getTimeToLive() != null ? new Long(System.currentTimeMillis() + this.descriptor.getTimeToLive().longValue() - TTL_DELTA) : null);
    }
    // Resource
    public ResourceDescriptor getDescriptor() {
        return descriptor;
    }

    public synchronized void close() {
        disconnectTransport();
        IOTools.close(transfer.getDebugStream());
    }

    public synchronized boolean isClosed() {
        return !transfer.isConnected();
    }

    public boolean isExpired() {
        return (expirationTime != null && System.currentTimeMillis() > expirationTime);
    }

    public synchronized FileTransfer asTransfer() {
        printDemarcationLine();
        return transfer;
    }
    // protected
    protected void disconnectTransport() {
        try {
            transfer.disconnect();
        } catch (Exception e) {
            Logger.getLogger(messages[0]).log(Level.FINE, messages[1], e);
        }
    }

    protected void printDemarcationLine() {
        PrintStream out = transfer.getDebugStream();
        if (out != null) out.println(messages[2]);
    }
    // messages
    private static final String[] messages;

    static {
        messages = new String[] {
                decodeString(prepareChars("")),
                decodeString(prepareChars("")),
                decodeString(prepareChars("")),
            };
    }

    private static char[] prepareChars(String message) {
        char[] messageChars = message.toCharArray();
        if (messageChars.length < 2) messageChars[0] ^= 30;

        return messageChars;
    }

    // XOR-decodes an obfuscated message
    private static String decodeString(char[] messageChars) {
        int len = messageChars.length;

        for (int i = 0; i < len; i++) {
            char key;
            switch (i % 5) {
                case 0: { key = 'U'; break; }
                case 1: { key = '-'; break; }
                case 2: { key = '/'; break; }
                case 3: { key = 20; break; }
                default: { key = (char) 30; break; }
            }

            messageChars[i] ^= key;
        }

        return new String(messageChars).intern();
    }
}
