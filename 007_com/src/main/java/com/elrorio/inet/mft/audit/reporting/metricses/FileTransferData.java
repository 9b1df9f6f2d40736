package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.Parameters;

import java.util.Scanner;

@ClassMarker
public class FileTransferData {

    private long date;
    private String username;
    private String path;
    private long elapsedTimeMillis;
    private long throughputBytesPerSecond;
    private long bytes;

    public static FileTransferData downloadDataFor(LogRecord logRecord) {
        Scanner scanner = new Scanner(logRecord.getServerMessage()).useDelimiter("");
        String path = scanner.next();
        long elapsedTimeMillis = scanner.hasNext() ? scanner.nextLong() : 0;
        long throughputBytesPerSecond = scanner.hasNext() ? scanner.nextLong() : 0;
        return new FileTransferData(logRecord.getDate(), logRecord.getUsername(), path, elapsedTimeMillis, throughputBytesPerSecond, logRecord.getOutboundBytes());
    }

    public static FileTransferData uploadDataFor(LogRecord logRecord) {
        Scanner scanner = new Scanner(logRecord.getServerMessage()).useDelimiter("");
        String path = scanner.next();
        long elapsedTimeMillis = scanner.hasNext() ? scanner.nextLong() : 0;
        long throughputBytesPerSecond = scanner.hasNext() ? scanner.nextLong() : 0;
        return new FileTransferData(logRecord.getDate(), logRecord.getUsername(), path, elapsedTimeMillis, throughputBytesPerSecond, logRecord.getInboundBytes());
    }

    public FileTransferData(
            long date,
            String username,
            String path,
            long elapsedTimeMillis,
            long throughputBytesPerSecond,
            long bytes
    ) {
        this.date = date;
        this.username = username;
        Parameters.assertNotNull(path);
        this.path = path;
        this.elapsedTimeMillis = elapsedTimeMillis;
        this.throughputBytesPerSecond = throughputBytesPerSecond;
        this.bytes = bytes;
    }

    public FileTransferData() {
        this(0, "", "", 0, 0, 0);
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getElapsedTimeMillis() {
        return elapsedTimeMillis;
    }

    public void setElapsedTimeMillis(long elapsedTimeMillis) {
        this.elapsedTimeMillis = elapsedTimeMillis;
    }

    public long getThroughputBytesPerSecond() {
        return throughputBytesPerSecond;
    }

    public void setThroughputBytesPerSecond(long throughputBytesPerSecond) {
        this.throughputBytesPerSecond = throughputBytesPerSecond;
    }

    public long getBytes() {
        return bytes;
    }

    public void setBytes(long bytes) {
        this.bytes = bytes;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(labels[2]).append(date);
        sb.append(labels[4]).append(username).append('\'');
        sb.append(labels[3]).append(path).append('\'');
        sb.append(labels[1]).append(elapsedTimeMillis);
        sb.append(labels[0]).append(throughputBytesPerSecond);
        sb.append(labels[5]).append(bytes);
        sb.append('}');
        return sb.toString();
    }

    private static final String[] labels = "k^\u0000xO|Ku-\u0018F]K`Gqx\u0010q\u0005F@r\\LuR\u0013WOL~BxC~O\u0001FKq{s\fYP;D[\u0000]^jG\u001CW\u001CL@kCj^kT\u0018j[Kq1>T\u001cXXm\\^7zP9}Q\u0012jLVsGK\u0019RZ`]\u0019cY\\51^Y\tuU\\r\u0003GRaV\u001D`E_XrSzx]l+{O}FF7K!H\u001CCOw8O}P\u0011rT9eT{0F{#U\u001A%ISN`\\xM;}[v;G\\aBl*6\u001CVZ~P{FZGuLY5cC`gJ%w@`rKZe\u0018U@}EpSR]|E\f\u001E\u007fRv\u0006\u0003YOy\u001AxeFuYPThSb\fE\"L|)r\u0019KY\u000eX@lKQNfFw\u0015A".split("\f");
}
