package com.elrorio.inet.mft.resources;

import com.elrorio.Connection2;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.resources.Resource;
import com.elrorio.util.resources.ResourceDescriptor;

import java.io.PrintStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileTransferResource implements Resource {

    private final long TTL_DELTA = 2 * 1000;
    private final ResourceDescriptor descriptor;
    private final Connection2 transfer;
    private final Long expirationTime;

    
    public FileTransferResource(ResourceDescriptor descriptor, Connection2 transfer) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
        
        Assert.notNull(transfer);
        this.transfer = transfer;
        
        this.expirationTime = this.descriptor.getTimeToLive() != null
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
        return expirationTime != null
                && System.currentTimeMillis() > expirationTime;
    }

    public synchronized Connection2 asTransfer() {
        printDemarcationLine();
        return transfer;
    }

    protected void disconnectTransport() {
        try {
            transfer.disconnect();
        } catch (Exception e) {
            Logger.getLogger(strings[0]).log(Level.FINE, strings[1], e);
        }
    }

    protected void printDemarcationLine() {
        PrintStream out = transfer.getDebugStream();
        if (out != null) out.println(strings[2]);
    }

    private static final String[] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    private static char[] toXorChars(String aString) {
        char[] result = aString.toCharArray();
        if (result.length < 2) result[0] ^= 0x70;
        return result;
    }

    private static String decodeString(char[] xorChars) {
        for (int i = 0, l = xorChars.length; i < l; ++i) {
            switch (i % 5) {
                case 0:
                    xorChars[i] ^= 87;
                    break;
                case 1:
                    xorChars[i] ^= 18;
                    break;
                case 2:
                    xorChars[i] ^= 33;
                    break;
                case 3:
                    xorChars[i] ^= 29;
                    break;
                default:
                    xorChars[i] ^= 112;
                    break;
            }
        }
        return new String(xorChars).intern();
    }
}
