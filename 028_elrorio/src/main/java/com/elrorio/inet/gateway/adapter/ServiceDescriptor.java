package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.domain.AdditionalHttpHeader;
import com.elrorio.inet.gateway.domain.RegexpRewriteRule;
import com.elrorio.inet.gateway.operation.proxy.FtpData;
import com.elrorio.inet.gateway.operation.proxy.HttpData;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceData;
import com.elrorio.inet.gateway.operation.proxy.RawData;
import com.elrorio.inet.gateway.operation.proxy.TestParameters;
import com.elrorio.inet.gateway.operation.proxy.UdpData;
import com.elrorio.util.Internal;
import com.elrorio.util.Preconditions;
import com.elrorio.util.Time;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.TransportAddress;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

@Internal
public class ServiceDescriptor {

    private String id;
    private TransportAddress localAddress;
    private ConnectionDescriptor remoteDescriptor;
    private String clusterName;
    private Protocol protocol;
    private String keyAlias;
    private boolean connectionDelegationRequired;
    private boolean ftpIgnoreServerPassiveIp;
    private RewriteRuleEntry[] httpRewriteRuleEntries;
    private String httpMonitorPath;
    private String httpMonitorStatusRegexp;
    private String httpMonitorBodyRegexp;
    private static final String[] STRINGS;

    // decodes the string table used by toString
    static {
        String[] decoded = new String[12];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0019';
        int offset = -1;
        outer:
        while (true) {
            int seed = 105;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                char[] buffer = chunk.toCharArray();
                int limit = buffer.length;
                int position = 0;
                int currentSeed = seed;
                boolean ready = limit > 1;
                while (true) {
                    if (ready) {
                        if (limit <= position) {
                            String value = new String(buffer).intern();
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        break;
                                    }
                                    STRINGS = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = encoded.length();
                                    chunkLength = '\u001b';
                                    offset = -1;
                                    break;
                            }
                            seed = 18;
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkLength);
                            mode = 0;
                            break;
                        }
                        ready = false;
                        continue;
                    }
                    int mask = currentSeed;
                    int index = position;
                    while (true) {
                        int key;
                        switch (position % 7) {
                            case 0:
                                key = 31;
                                break;
                            case 1:
                                key = 116;
                                break;
                            case 2:
                                key = 24;
                                break;
                            case 3:
                                key = 81;
                                break;
                            case 4:
                                key = 15;
                                break;
                            case 5:
                                key = 11;
                                break;
                            default:
                                key = 41;
                                break;
                        }
                        buffer[index] = (char) (buffer[index] ^ (mask ^ key));
                        position++;
                        if (currentSeed != 0) {
                            ready = true;
                            break;
                        }
                        mask = currentSeed;
                        index = currentSeed;
                    }
                }
            }
        }
    }

    public ServiceDescriptor(String id, TransportAddress localAddress, ConnectionDescriptor remoteDescriptor, String clusterName, Protocol protocol, String keyAlias, boolean connectionDelegationRequired, boolean ftpIgnoreServerPassiveIp, RewriteRuleEntry[] httpRewriteRuleEntries, String httpMonitorPath, String httpMonitorStatusRegexp, String httpMonitorBodyRegexp) {
        this.id = id;
        this.localAddress = localAddress;
        this.remoteDescriptor = remoteDescriptor;
        this.clusterName = clusterName;
        this.protocol = protocol;
        this.keyAlias = keyAlias;
        this.connectionDelegationRequired = connectionDelegationRequired;
        this.ftpIgnoreServerPassiveIp = ftpIgnoreServerPassiveIp;
        this.httpRewriteRuleEntries = httpRewriteRuleEntries;
        this.httpMonitorPath = httpMonitorPath;
        this.httpMonitorStatusRegexp = httpMonitorStatusRegexp;
        this.httpMonitorBodyRegexp = httpMonitorBodyRegexp;
    }

    public ServiceDescriptor() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        Preconditions.checkNotNull((Object) id);

        this.id = id;
    }

    public TransportAddress getLocalAddress() {
        return localAddress;
    }

    public void setLocalAddress(TransportAddress localAddress) {
        Preconditions.checkNotNull(localAddress);

        this.localAddress = localAddress;
    }

    public ConnectionDescriptor getRemoteDescriptor() {
        return remoteDescriptor;
    }

    public void setRemoteDescriptor(ConnectionDescriptor remoteDescriptor) {
        this.remoteDescriptor = remoteDescriptor;
    }

    public String getClusterName() {
        return clusterName;
    }

    public void setClusterName(String clusterName) {
        this.clusterName = clusterName;
    }

    public Protocol getProtocol() {
        return protocol;
    }

    public void setProtocol(Protocol protocol) {
        Preconditions.checkNotNull(protocol);

        this.protocol = protocol;
    }

    public String getKeyAlias() {
        return keyAlias;
    }

    public void setKeyAlias(String keyAlias) {
        this.keyAlias = keyAlias;
    }

    public boolean isConnectionDelegationRequired() {
        return connectionDelegationRequired;
    }

    public void setConnectionDelegationRequired(boolean connectionDelegationRequired) {
        this.connectionDelegationRequired = connectionDelegationRequired;
    }

    public boolean isFtpIgnoreServerPassiveIp() {
        return ftpIgnoreServerPassiveIp;
    }

    public void setFtpIgnoreServerPassiveIp(boolean ftpIgnoreServerPassiveIp) {
        this.ftpIgnoreServerPassiveIp = ftpIgnoreServerPassiveIp;
    }

    public RewriteRuleEntry[] getHttpRewriteRuleEntries() {
        return httpRewriteRuleEntries;
    }

    public void setHttpRewriteRuleEntries(RewriteRuleEntry[] httpRewriteRuleEntries) {
        this.httpRewriteRuleEntries = httpRewriteRuleEntries;
    }

    public String getHttpMonitorPath() {
        return httpMonitorPath;
    }

    public void setHttpMonitorPath(String httpMonitorPath) {
        this.httpMonitorPath = httpMonitorPath;
    }

    public String getHttpMonitorStatusRegexp() {
        return httpMonitorStatusRegexp;
    }

    public void setHttpMonitorStatusRegexp(String httpMonitorStatusRegexp) {
        this.httpMonitorStatusRegexp = httpMonitorStatusRegexp;
    }

    public String getHttpMonitorBodyRegexp() {
        return httpMonitorBodyRegexp;
    }

    public void setHttpMonitorBodyRegexp(String httpMonitorBodyRegexp) {
        this.httpMonitorBodyRegexp = httpMonitorBodyRegexp;
    }

    public ProxyServiceData asDescriptor() {
        int[] flags = DatabaseConfiguration3.getFlags();
        ProxyServiceData proxyServiceData = new ProxyServiceData(id, localAddress, remoteDescriptor, clusterName, protocol.asProtocol(),
                protocol.name(), protocol.asProtocol(), protocol.name(), keyAlias, connectionDelegationRequired,
                false, (protocol == Protocol.FTP || protocol == Protocol.FTPS || protocol == Protocol.FTPS_IMPLICIT) ? new FtpData(ftpIgnoreServerPassiveIp, Time.seconds(60).toMillis(),
                null, Time.seconds(60).toMillis(), null, 1024, true, true, true, true, new String[0]) : null,
                (protocol == Protocol.HTTP || protocol == Protocol.HTTPS) ? new HttpData(rewriteRules(), new TestParameters(httpMonitorPath, httpMonitorStatusRegexp, httpMonitorBodyRegexp), Time.seconds(60).toMillis(), null,
                        null, null, new String[0], new RegexpRewriteRule[0], new AdditionalHttpHeader[0]) : null,
                (protocol == Protocol.RAW || protocol == Protocol.RAW_SSL || protocol == Protocol.IMAP4 || protocol == Protocol.POP3 || protocol == Protocol.MYSQL || protocol == Protocol.SMTP || protocol == Protocol.SSH_SFTP) ? new RawData(Time.seconds(60).toMillis(), null, 1024, new String[0]) : null,
                protocol == Protocol.UDP ? new UdpData(Time.seconds(60).toMillis()) : null, 0);
        if (flags != null) {
            Preconditions.setFlags(new int[3]);
        }
        return proxyServiceData;
    }

    @Override
    public String toString() {
        DatabaseConfiguration3.getFlags();
        String result = STRINGS[3] + id + '\'' +
                STRINGS[2] + localAddress +
                STRINGS[9] + remoteDescriptor +
                STRINGS[8] + clusterName + '\'' +
                STRINGS[7] + protocol +
                STRINGS[6] + keyAlias + '\'' +
                STRINGS[4] + connectionDelegationRequired +
                STRINGS[10] + ftpIgnoreServerPassiveIp +
                STRINGS[0] + Arrays.toString(httpRewriteRuleEntries) +
                STRINGS[5] + httpMonitorPath + '\'' +
                STRINGS[1] + httpMonitorStatusRegexp + '\'' +
                STRINGS[11] + httpMonitorBodyRegexp + '\'' +
                '}';
        if (Preconditions.getFlags() != null) {
            DatabaseConfiguration3.setFlags(new int[5]);
        }
        return result;
    }

    private String[] rewriteRules() {
        int[] flags = DatabaseConfiguration3.getFlags();
        if (httpRewriteRuleEntries == null) {
            return new String[0];
        }
        List rewriteRuleNames = new LinkedList();
        for (RewriteRuleEntry rewriteRuleEntry : httpRewriteRuleEntries) {
            if (flags != null) {
                return (String[]) (Object[]) httpRewriteRuleEntries;
            }
            if (rewriteRuleEntry.isEnabled()) {
                rewriteRuleNames.add(rewriteRuleEntry.getRuleName());
            }
        }

        return (String[]) rewriteRuleNames.toArray(new String[0]);
    }


}
