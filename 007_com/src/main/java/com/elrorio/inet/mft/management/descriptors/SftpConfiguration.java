package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;
import com.elrorio.util.ClassMarker;

import java.util.Arrays;
import java.util.Map;

@ClassMarker
public class SftpConfiguration extends TransportServiceConfiguration {

    public static final String STARTUP_BANNER;
    public static final String SOFTWARE_VERSION;
    public static final String AUTH_BANNER;
    public static final String SUPPORTED_KEXES;
    public static final String SUPPORTED_CIPHERS;
    public static final String SUPPORTED_MACS;
    public static final String SUPPORTED_COMPRESSIONS;
    public static final String CONNECTION_TIMEOUT;
    private String startupBanner;
    private String softwareVersion;
    private String authBanner;
    private String[] supportedKexes;
    private String[] supportedCiphers;
    private String[] supportedMacs;
    private String[] supportedCompressions;
    private long connectionTimeout;
    private java.lang.Integer receiveBufferSize;
    private java.lang.Integer sendBufferSize;
    private boolean tcpNoDelayEnabled;
    private boolean disableRealPathExpandedLongName;
    private int backlog;
    private static final String[] stringTable;

    // Decodes the string table from length-prefixed encoded chunks.
    static {
        String[] table = new String[35];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0010';
        int index = -1;
        decode:
        while (true) {
            int key = 98;
            String chunk = encoded.substring(++index, index + chunkLength);
            int part = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int pos = 0;
                do {
                    int mask;
                    switch (pos % 7) {
                        case 0:
                            mask = 40;
                            break;
                        case 1:
                            mask = 107;
                            break;
                        case 2:
                            mask = 16;
                            break;
                        case 3:
                            mask = 75;
                            break;
                        case 4:
                            mask = 81;
                            break;
                        case 5:
                            mask = 26;
                            break;
                        default:
                            mask = 3;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                    pos++;
                } while (pos < chars.length);
                String decoded = new String(chars).intern();
                if (part == 0) {
                    table[count++] = decoded;
                    if ((index += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(index);
                    } else {
                        stringTable = table;
                        SOFTWARE_VERSION = table[26];
                        STARTUP_BANNER = table[31];
                        SUPPORTED_KEXES = table[7];
                        SUPPORTED_MACS = table[30];
                        CONNECTION_TIMEOUT = table[34];
                        SUPPORTED_CIPHERS = table[3];
                        SUPPORTED_COMPRESSIONS = table[27];
                        AUTH_BANNER = table[33];
                        break decode;
                    }
                } else {
                    table[count++] = decoded;
                    if ((index += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(index);
                        continue decode;
                    }
                    encoded = "";
                    encodedLength = encoded.length();
                    chunkLength = '\u0010';
                    index = -1;
                }
                key = 101;
                chunk = encoded.substring(++index, index + chunkLength);
                part = 0;
            }
        }
    }

    public SftpConfiguration(String s, String s1, String s2, String as[], String as1[], String as2[], String as3[], 
            long l, java.lang.Integer integer, java.lang.Integer integer1, boolean flag, 
            boolean flag1, int i)
    {
        setStartupBanner(s);
        setSoftwareVersion(s1);
        setAuthBanner(s2);
        setSupportedKexes(as);
        setSupportedCiphers(as1);
        setSupportedMacs(as2);
        setSupportedCompressions(as3);
        setConnectionTimeout(l);
        setReceiveBufferSize(integer);
        setSendBufferSize(integer1);
        tcpNoDelayEnabled = flag;
        disableRealPathExpandedLongName = flag1;
        backlog = i;
    }

    public SftpConfiguration(SftpConfiguration sftpconfiguration)
    {
        this(sftpconfiguration.getStartupBanner(), sftpconfiguration.getSoftwareVersion(), sftpconfiguration.getAuthBanner(), sftpconfiguration.getSupportedKexes(), sftpconfiguration.getSupportedCiphers(), sftpconfiguration.getSupportedMacs(), sftpconfiguration.getSupportedCompressions(), sftpconfiguration.getConnectionTimeout(), sftpconfiguration.getReceiveBufferSize(), sftpconfiguration.getSendBufferSize(), sftpconfiguration.tcpNoDelayEnabled, sftpconfiguration.disableRealPathExpandedLongName, sftpconfiguration.backlog);
    }

    public SftpConfiguration(SftpConfiguration sftpconfiguration, Map map)
    {
        this(sftpconfiguration);
        if(map == null)
        {
            return;
        }
        Object obj = (String)map.get(stringTable[9]);
        if(obj != null)
        {
            setStartupBanner(((String) (obj)));
        }
        obj = (String)map.get(stringTable[25]);
        if(obj != null)
        {
            setSoftwareVersion(((String) (obj)));
        }
        obj = (String)map.get(stringTable[0]);
        if(obj != null)
        {
            setAuthBanner(((String) (obj)));
        }
        obj = (String[])(String[])map.get(stringTable[28]);
        if(obj != null)
        {
            setSupportedKexes(((String []) (obj)));
        }
        obj = (String[])(String[])map.get(stringTable[4]);
        if(obj != null)
        {
            setSupportedCiphers(((String []) (obj)));
        }
        obj = (String[])(String[])map.get(stringTable[12]);
        if(obj != null)
        {
            setSupportedMacs(((String []) (obj)));
        }
        obj = (String[])(String[])map.get(stringTable[8]);
        if(obj != null)
        {
            setSupportedCompressions(((String []) (obj)));
        }
        obj = (Long)map.get(stringTable[29]);
        if(obj != null)
        {
            setConnectionTimeout(((Long) (obj)).longValue());
        }
    }

    public SftpConfiguration()
    {
        startupBanner = "";
        softwareVersion = stringTable[5];
        authBanner = "";
        tcpNoDelayEnabled = true;
        supportedKexes = new String[0];
        supportedCiphers = new String[0];
        supportedMacs = new String[0];
        supportedCompressions = new String[0];
        backlog = 5;
    }

    public String getStartupBanner()
    {
        return startupBanner;
    }

    public void setStartupBanner(String s)
    {
        Assert.notNull(s);
        startupBanner = s;
    }

    public String getSoftwareVersion()
    {
        return softwareVersion;
    }

    public void setSoftwareVersion(String s)
    {
        Assert.notNull(s);
        softwareVersion = s;
    }

    public String getAuthBanner()
    {
        return authBanner;
    }

    public void setAuthBanner(String s)
    {
        Assert.notNull(s);
        authBanner = s;
    }

    public String[] getSupportedKexes()
    {
        return supportedKexes;
    }

    public void setSupportedKexes(String as[])
    {
        Assert.greater(as.length, 0L, stringTable[2]);
        supportedKexes = as;
    }

    public String[] getSupportedCiphers()
    {
        return supportedCiphers;
    }

    public void setSupportedCiphers(String as[])
    {
        Assert.greater(as.length, 0L, stringTable[17]);
        supportedCiphers = as;
    }

    public String[] getSupportedMacs()
    {
        return supportedMacs;
    }

    public void setSupportedMacs(String as[])
    {
        Assert.greater(as.length, 0L, stringTable[20]);
        supportedMacs = as;
    }

    public String[] getSupportedCompressions()
    {
        return supportedCompressions;
    }

    public void setSupportedCompressions(String as[])
    {
        Assert.greater(as.length, 0L, stringTable[24]);
        supportedCompressions = as;
    }

    public long getConnectionTimeout()
    {
        return connectionTimeout;
    }

    public void setConnectionTimeout(long l)
    {
        Assert.greaterOrEqual(l, 0L, stringTable[16]);
        connectionTimeout = l;
    }

    public java.lang.Integer getReceiveBufferSize()
    {
        return receiveBufferSize;
    }

    public void setReceiveBufferSize(java.lang.Integer integer)
    {
        receiveBufferSize = integer;
    }

    public java.lang.Integer getSendBufferSize()
    {
        return sendBufferSize;
    }

    public void setSendBufferSize(java.lang.Integer integer)
    {
        sendBufferSize = integer;
    }

    public boolean isTcpNoDelayEnabled()
    {
        return tcpNoDelayEnabled;
    }

    public void setTcpNoDelayEnabled(boolean flag)
    {
        tcpNoDelayEnabled = flag;
    }

    public boolean isDisableRealPathExpandedLongName()
    {
        return disableRealPathExpandedLongName;
    }

    public void setDisableRealPathExpandedLongName(boolean flag)
    {
        disableRealPathExpandedLongName = flag;
    }

    public int getBacklog()
    {
        return backlog;
    }

    public void setBacklog(int i)
    {
        backlog = i;
    }

    @Override
    public Configuration copy()
    {
        return new SftpConfiguration(this);
    }

    @Override
    public String toString()
    {
        return (new StringBuilder()).append(stringTable[10]).append(startupBanner).append('\'').append(stringTable[1]).append(softwareVersion).append('\'').append(stringTable[11]).append(authBanner).append('\'').append(stringTable[15]).append(Arrays.toString(supportedKexes)).append(stringTable[6]).append(Arrays.toString(supportedCiphers)).append(stringTable[21]).append(Arrays.toString(supportedMacs)).append(stringTable[13]).append(Arrays.toString(supportedCompressions)).append(stringTable[18]).append(connectionTimeout).append(stringTable[14]).append(receiveBufferSize).append(stringTable[22]).append(sendBufferSize).append(stringTable[23]).append(tcpNoDelayEnabled).append(stringTable[32]).append(disableRealPathExpandedLongName).append(stringTable[19]).append(backlog).append('}').toString();
    }

}
