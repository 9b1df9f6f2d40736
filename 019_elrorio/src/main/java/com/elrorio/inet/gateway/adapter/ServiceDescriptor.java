package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.domain.RegexpRewriteRule;
import com.elrorio.inet.gateway.operation.proxy.FtpData;
import com.elrorio.inet.gateway.operation.proxy.HttpData;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceData;
import com.elrorio.inet.gateway.operation.proxy.RawData;
import com.elrorio.inet.gateway.operation.proxy.TestParameters;
import com.elrorio.inet.gateway.operation.proxy.UdpData;
import com.elrorio.util.Internal;
import com.elrorio.util.Time;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.TransportAddress;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import static com.elrorio.inet.gateway.adapter.Protocol.*;
import static com.elrorio.util.Preconditions.checkNotNull;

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
    private static final String[] LABELS;

    // Decodes the string table used by toString
    static {
        String[] strings = new String[12];
        int count = 0;
        String data = "";
        int length = data.length();
        char size = '\u001f';
        int key = 105;
        boolean lastPart = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + size).toCharArray();
            int index = 0;
            do {
                int mix;
                switch (index % 7) {
                    case 0:
                        mix = 117;
                        break;
                    case 1:
                        mix = 44;
                        break;
                    case 2:
                        mix = 122;
                        break;
                    case 3:
                        mix = 27;
                        break;
                    case 4:
                        mix = 66;
                        break;
                    case 5:
                        mix = 38;
                        break;
                    default:
                        mix = 62;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mix));
            } while (++index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((pos += size) < length) {
                size = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            length = data.length();
            size = '\u0019';
            key = 41;
            pos = -1;
            lastPart = true;
        }
        LABELS = strings;
    }

    public ServiceDescriptor(String id, TransportAddress localAddress, ConnectionDescriptor remoteDescriptor, String clusterName, Protocol protocol, String keyAlias,
                             boolean connectionDelegationRequired, boolean ftpIgnoreServerPassiveIp, RewriteRuleEntry[] httpRewriteRuleEntries, String httpMonitorPath,
                             String httpMonitorStatusRegexp, String httpMonitorBodyRegexp) {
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
        checkNotNull((Object) id);
        this.id = id;
    }

    public TransportAddress getLocalAddress() {
        return localAddress;
    }

    public void setLocalAddress(TransportAddress localAddress) {
        checkNotNull(localAddress);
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
        checkNotNull(protocol);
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
        return new ProxyServiceData(id, localAddress, remoteDescriptor, clusterName, protocol.asProtocol(), protocol.name(), protocol.asProtocol(), protocol.name(),
                keyAlias, connectionDelegationRequired, false,

                protocol == FTP || protocol == FTPS || protocol == FTPS_IMPLICIT ? new FtpData(ftpIgnoreServerPassiveIp,
                        Time.seconds(60L).toMillis(), null, Time.seconds(60L).toMillis(), null, 1024,
                        true, true, true, true, new String[0]) : null,

                protocol == HTTP || protocol == HTTPS ? new HttpData(rewriteRules(), new TestParameters(httpMonitorPath, httpMonitorStatusRegexp, httpMonitorBodyRegexp),
                        Time.seconds(60L).toMillis(), null, null, null,
                        new String[0], new RegexpRewriteRule[0]) : null,

                protocol == RAW || protocol == RAW_SSL || protocol == IMAP4 || protocol == POP3 || protocol == MYSQL || protocol == SMTP || protocol == SSH_SFTP
                        ? new RawData(Time.seconds(60L).toMillis(), null, 1024, new String[0])
                        : null,
                protocol == UDP ? new UdpData(Time.seconds(60L).toMillis()) : null, 0);
    }

    private String[] rewriteRules() {
        if (httpRewriteRuleEntries == null) {
            return new String[0];
        }

        List<String> result = new LinkedList<String>();
        for (RewriteRuleEntry httpRewriteRuleEntry : httpRewriteRuleEntries) {

            if (httpRewriteRuleEntry.isEnabled()) {
                result.add(httpRewriteRuleEntry.getRuleName());
            }
        }
        return result.toArray(new String[0]);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(LABELS[3]).append(id).append('\'').append(LABELS[9]).append(localAddress)
                .append(LABELS[6]).append(remoteDescriptor).append(LABELS[11]).append(clusterName).append('\'')
                .append(LABELS[1]).append(protocol).append(LABELS[2]).append(keyAlias).append('\'')
                .append(LABELS[0]).append(connectionDelegationRequired)
                .append(LABELS[5]).append(ftpIgnoreServerPassiveIp)
                .append(LABELS[7]).append(Arrays.toString(httpRewriteRuleEntries))
                .append(LABELS[4]).append(httpMonitorPath).append('\'')
                .append(LABELS[8]).append(httpMonitorStatusRegexp).append('\'')
                .append(LABELS[10]).append(httpMonitorBodyRegexp).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
