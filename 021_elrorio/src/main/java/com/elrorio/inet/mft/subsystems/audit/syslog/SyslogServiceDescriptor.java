package com.elrorio.inet.mft.subsystems.audit.syslog;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.util.connection.InetTools;
import com.elrorio.util.Assert;

public class SyslogServiceDescriptor implements ServiceDescriptor {
    
    private static final int DEFAULT_PORT = 514;
    private static final String DEFAULT_PROCESS_NAME;
    private String host;
    private int port;
    private String processName;
    public static boolean enabled;
    private static final String strings[] = { xorDecode(toXorBuffer("")) , xorDecode(toXorBuffer("")) , xorDecode(toXorBuffer("")) };

    public SyslogServiceDescriptor() {
        setHost("");
        setPort(DEFAULT_PORT);
        setProcessName(DEFAULT_PROCESS_NAME);
    }

    public SyslogServiceDescriptor(String host, int port, String processName) {
        setHost(host);
        setPort(port);
        setProcessName(processName);
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        Assert.notNull(host);
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        Assert.inRangeInclusive(port, 1, 65535, strings[0]);
        this.port = port;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        Assert.notNull(processName);
        Assert.inRangeInclusive(processName.length(), 0, 32, strings[2]);
        this.processName = processName;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
                 return true;
                 }
        if (other == null || getClass() != other.getClass()) {
                 return false;
                 }
        SyslogServiceDescriptor descriptor = (SyslogServiceDescriptor) other;
        return InetTools.sameBinding(getHost(), getPort(), descriptor.getHost(), descriptor.getPort());
    }

    @Override
    public int hashCode() {
        int result = host.hashCode();
        result = 31 * result + port;
        return result;
    }

    @Override
    public String toString() {
        return strings[1];
    }

    static {
        DEFAULT_PROCESS_NAME = xorDecode(toXorBuffer( "" ) );
    }

    private static char[] toXorBuffer(String strings_) { char[]     buffer    =  strings_.toCharArray() ; if (buffer.length < 2) { buffer[0] ^= 16; } return buffer; } private static String xorDecode(char[] buffer) {         int length = buffer.length;char[] strings_ = buffer; for (int i = 0; i < length; i++) {switch(i%5)            { case 0: strings_[i] ^= 62; break;case 1: strings_[i] ^= 108; break;            case 2: strings_[i] ^= 60; break;            case 3: strings_[i] ^= 77; break;     default: strings_[i] ^= 16; break; } }         return new String(strings_).intern(); }
}
