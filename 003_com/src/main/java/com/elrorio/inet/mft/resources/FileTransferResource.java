package com.elrorio.inet.mft.resources;

import com.elrorio.RemoteClient;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.resources.Resource;
import com.elrorio.util.resources.ResourceDescriptor;

import java.io.PrintStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileTransferResource implements Resource {

    private final long TTL_DELTA = 2000l;

    private final ResourceDescriptor descriptor;
    private final RemoteClient transfer;
    private final Long expirationTime;

    private static final String[] logMessages = {decodeToString(toCharBuffer("")),
                                                 decodeToString(toCharBuffer("")),
                                                 decodeToString(toCharBuffer(""))};

    public FileTransferResource(ResourceDescriptor descriptor, RemoteClient transfer) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;

        Assert.notNull(transfer);
        this.transfer = transfer;

        expirationTime = this.descriptor.getTimeToLive() != null
            ? new Long(System.currentTimeMillis() + this.descriptor.getTimeToLive().longValue() - TTL_DELTA)
            : null;
    }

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

    public synchronized RemoteClient asTransfer() {
        printDemarcationLine();
        return transfer;
    }

    protected void disconnectTransport() {
        try {
            transfer.disconnect();
        } catch (Exception ex) {
            Logger.getLogger(logMessages[2]).log(Level.FINE, logMessages[1], ex);
        }
    }

    protected void printDemarcationLine() {
        PrintStream _out = transfer.getDebugStream();
        if (_out != null)
            _out.println(logMessages[0]);
    }

    private static char[] toCharBuffer(String _s) {
        char[] _cs = _s.toCharArray();
        if (_cs.length < 2) {
            _cs[0] = (char) (_cs[0] ^ 3);
        }
        return _cs;
    }

    // xor decode
    private static String decodeToString(char[] _cs) {
        for(int _i = 0, _l = _cs.length; _l > _i; ++_i) {
            _cs[_i] ^= (_i % 5 == 0 ? 100 : _i % 5 == 1 ? 17 : _i % 5 == 2 ? 11 : _i % 5 == 3 ? 61 : 3);
        }
        return new String(_cs).intern();
    }
}
