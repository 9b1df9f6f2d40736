/*
 * Stand-in for the UDT library's statistics (see UDPEndPoint): the bytes a client sent and received.
 */
package udt;

import java.util.concurrent.atomic.AtomicLong;

public class UDTStatistics {

    private final AtomicLong bytesSent = new AtomicLong();
    private final AtomicLong bytesReceived = new AtomicLong();

    void sent(long n) {
        bytesSent.addAndGet(n);
    }

    void received(long n) {
        bytesReceived.addAndGet(n);
    }

    public long getBytesSent() {
        return bytesSent.get();
    }

    public long getBytesReceived() {
        return bytesReceived.get();
    }

    @Override
    public String toString() {
        return "UDTStatistics{sent=" + bytesSent.get() + ", received=" + bytesReceived.get() + '}';
    }
}
