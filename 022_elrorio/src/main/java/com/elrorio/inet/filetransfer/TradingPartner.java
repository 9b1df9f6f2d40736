package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.operation.OftpPartnerData;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.Parameters;

import java.io.Serializable;

@ApplicationMarker
public class TradingPartner implements Serializable, IntVersioned {

    public static final String PROTOCOL_SFTP;
    public static final String PROTOCOL_FTP;
    public static final String PROTOCOL_AMAZON_S3;
    public static final String PROTOCOL_IMAP;
    public static final String PROTOCOL_FTPS_IMPLICIT;
    public static final String PROTOCOL_FTPS_EXPLICIT;
    public static final String PROTOCOL_AFTP;
    public static final String PROTOCOL_REST;
    public static final String PROTOCOL_POP3;
    public static final String PROTOCOL_OFTP;
    public static final String PROTOCOL_SMTP;
    public static final String PROTOCOL_AS2;
    public static final String PROTOCOL_TFTP;
    public static final String PROTOCOL_SMB;
    public static final String PROTOCOL_WEBDAV;

    public static final String AS2_RECEIPT_SYNCHRONOUS;
    public static final String AS2_RECEIPT_ASYNCHRONOUS;
    public static final String AS2_RECEIPT_NONE;

    public static final String[] AS2_RECEIPT_TYPES;

    public static final String EMAIL_CONNECTION_TYPE_PLAIN;
    public static final String EMAIL_CONNECTION_TYPE_SSL;
    public static final String EMAIL_CONNECTION_TYPE_START_TLS;

    public static final String[] EMAIL_CONNECTION_TYPES;
    
    private String name;
    private String company;
    private String email;
    private String protocol;
    private String url;
    private String host;
    private int port;
    private int connectionTimeout;
    private boolean tcpNoDelayEnabled;
    private String connectionType;
    private String username;
    private String password;
    private String domain;
    private KeyProvider keyProvider;
    private KeyProvider hostKeyProvider;
    private String ftpPostLoginCommand;
    private boolean sftpStartSubsystemReplyRequired;
    private String as2Sender;
    private String as2Recipient;
    private String as2FromAddress;
    private String as2ReceiptType;
    private boolean as2ReceiptHttpsRequired;
    private boolean as2ReceiptSignatureRequired;
    private int as2ReceiptAwaitingTimeout;
    private KeyProvider encryptionKeyProvider;
    private String encryptionAlgorithm;
    private KeyProvider signingKeyProvider;
    private String signatureAlgorithm;
    private boolean as2CompressionRequired;
    private boolean encryptionRequired;
    private OftpPartnerData oftpData;
    private String[] tags;
    private int version;
    private static final String[] strings;

    static {
        // Decodes the string table from two blobs of length-prefixed, XOR-masked segments
        String[] decoded = new String[30];
        int count = 0;
        String[] blobs = {"", ""};
        char[] firstLengths = {'\f', '\u0003'};
        int[] seeds = {113, 32};
        int[] mask = {39, 47, 38, 10, 62, 12, 52};
        for (int part = 0; part < blobs.length; part++) {
            String blob = blobs[part];
            int length = blob.length();
            char segmentLength = firstLengths[part];
            int position = -1;
            while (true) {
                position++;
                char[] chars = blob.substring(position, position + segmentLength).toCharArray();
                for (int index = 0; index < chars.length; index++) {
                    chars[index] = (char) (chars[index] ^ (seeds[part] ^ mask[index % 7]));
                }
                decoded[count++] = new String(chars).intern();
                if ((position += segmentLength) >= length) {
                    break;
                }
                segmentLength = blob.charAt(position);
            }
        }
        strings = decoded;
        PROTOCOL_SFTP = strings[20];
        EMAIL_CONNECTION_TYPE_START_TLS = strings[16];
        PROTOCOL_IMAP = strings[17];
        PROTOCOL_TFTP = strings[26];
        PROTOCOL_AS2 = strings[28];
        PROTOCOL_FTP = strings[22];
        PROTOCOL_FTPS_IMPLICIT = strings[6];
        PROTOCOL_AFTP = strings[13];
        PROTOCOL_POP3 = strings[4];
        AS2_RECEIPT_SYNCHRONOUS = strings[8];
        PROTOCOL_SMB = strings[21];
        PROTOCOL_AMAZON_S3 = strings[12];
        EMAIL_CONNECTION_TYPE_PLAIN = strings[23];
        AS2_RECEIPT_NONE = strings[9];
        EMAIL_CONNECTION_TYPE_SSL = strings[11];
        PROTOCOL_REST = strings[3];
        PROTOCOL_FTPS_EXPLICIT = strings[18];
        PROTOCOL_OFTP = strings[29];
        PROTOCOL_WEBDAV = strings[15];
        PROTOCOL_SMTP = strings[27];
        AS2_RECEIPT_ASYNCHRONOUS = strings[19];
        AS2_RECEIPT_TYPES = new String[]{strings[1], strings[0], strings[2]};
        EMAIL_CONNECTION_TYPES = new String[]{strings[24], strings[7], strings[14]};
    }

    public TradingPartner(String name, String company, String email, String protocol, String url, String host, int port, int connectionTimeout, boolean tcpNoDelayEnabled, String connectionType, String username, String password, String domain, KeyProvider keyProvider, KeyProvider hostKeyProvider, String ftpPostLoginCommand, boolean sftpStartSubsystemReplyRequired, String as2Sender, String as2Recipient, String as2FromAddress, String as2ReceiptType, boolean as2ReceiptHttpsRequired, boolean as2ReceiptSignatureRequired, int as2ReceiptAwaitingTimeout, KeyProvider encryptionKeyProvider, String encryptionAlgorithm, KeyProvider signingKeyProvider, String signatureAlgorithm, boolean as2CompressionRequired, boolean encryptionRequired, OftpPartnerData oftpData, String... tags) {
        Parameters.assertNotNull(name);
        this.name = name;
        this.company = company;
        this.email = email;
        Parameters.assertNotNull(protocol);
        this.protocol = protocol;
        this.host = host;
        this.port = port;
        this.url = url;
        this.connectionType = connectionType;
        Parameters.assertGreaterOrEqual(connectionTimeout, 0L, strings[5]);
        this.connectionTimeout = connectionTimeout;
        this.tcpNoDelayEnabled = tcpNoDelayEnabled;
        this.username = username;
        this.password = password;
        this.domain = domain;
        this.keyProvider = keyProvider;
        this.hostKeyProvider = hostKeyProvider;
        this.ftpPostLoginCommand = ftpPostLoginCommand;
        this.sftpStartSubsystemReplyRequired = sftpStartSubsystemReplyRequired;
        this.as2Sender = as2Sender;
        this.as2Recipient = as2Recipient;
        this.as2FromAddress = as2FromAddress;
        this.as2ReceiptType = as2ReceiptType;
        this.as2ReceiptHttpsRequired = as2ReceiptHttpsRequired;
        this.as2ReceiptSignatureRequired = as2ReceiptSignatureRequired;
        this.as2ReceiptAwaitingTimeout = as2ReceiptAwaitingTimeout;
        this.encryptionKeyProvider = encryptionKeyProvider;
        this.encryptionAlgorithm = encryptionAlgorithm;
        this.signingKeyProvider = signingKeyProvider;
        this.signatureAlgorithm = signatureAlgorithm;
        this.as2CompressionRequired = as2CompressionRequired;
        this.encryptionRequired = encryptionRequired;
        this.oftpData = oftpData;
        this.tags = tags != null ? tags : new String[0];
    }

    public TradingPartner() {
        tcpNoDelayEnabled = true;
        as2ReceiptType = AS2_RECEIPT_SYNCHRONOUS;
        tags = new String[0];
    }

    public TradingPartner(TradingPartner partner) {
        this(partner.name, partner.company, partner.email, partner.protocol, partner.url, partner.host, partner.port, partner.connectionTimeout,
                partner.tcpNoDelayEnabled, partner.connectionType, partner.username, partner.password, partner.domain,
                partner.keyProvider, partner.hostKeyProvider, partner.ftpPostLoginCommand, partner.sftpStartSubsystemReplyRequired,
                partner.as2Sender, partner.as2Recipient, partner.as2FromAddress, partner.as2ReceiptType, partner.as2ReceiptHttpsRequired, partner.as2ReceiptSignatureRequired,
                partner.as2ReceiptAwaitingTimeout, partner.encryptionKeyProvider, partner.encryptionAlgorithm, partner.signingKeyProvider,
                partner.signatureAlgorithm, partner.as2CompressionRequired, partner.encryptionRequired, partner.oftpData, partner.tags.clone());
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        Parameters.assertNotNull(name);
        this.name = name;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        Parameters.assertNotNull(protocol);
        this.protocol = protocol;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        Parameters.assertGreaterOrEqual(connectionTimeout, 0L, strings[25]);
        this.connectionTimeout = connectionTimeout;
    }

    public boolean isTcpNoDelayEnabled() {
        return tcpNoDelayEnabled;
    }

    public void setTcpNoDelayEnabled(boolean tcpNoDelayEnabled) {
        this.tcpNoDelayEnabled = tcpNoDelayEnabled;
    }

    public String getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username != null ? username : "";
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public KeyProvider getKeyProvider() {
        return keyProvider;
    }

    public void setKeyProvider(KeyProvider keyProvider) {
        this.keyProvider = keyProvider;
    }

    public KeyProvider getHostKeyProvider() {
        return hostKeyProvider;
    }

    public void setHostKeyProvider(KeyProvider hostKeyProvider) {
        this.hostKeyProvider = hostKeyProvider;
    }

    public String getFtpPostLoginCommand() {
        return ftpPostLoginCommand;
    }

    public void setFtpPostLoginCommand(String ftpPostLoginCommand) {
        this.ftpPostLoginCommand = ftpPostLoginCommand;
    }

    public boolean isSftpStartSubsystemReplyRequired() {
        return sftpStartSubsystemReplyRequired;
    }

    public void setSftpStartSubsystemReplyRequired(boolean sftpStartSubsystemReplyRequired) {
        this.sftpStartSubsystemReplyRequired = sftpStartSubsystemReplyRequired;
    }

    public String getAs2Sender() {
        return as2Sender;
    }

    public void setAs2Sender(String as2Sender) {
        this.as2Sender = as2Sender;
    }

    public String getAs2Recipient() {
        return as2Recipient;
    }

    public void setAs2Recipient(String as2Recipient) {
        this.as2Recipient = as2Recipient;
    }

    public String getAs2FromAddress() {
        return as2FromAddress;
    }

    public void setAs2FromAddress(String as2FromAddress) {
        this.as2FromAddress = as2FromAddress;
    }

    public String getAs2ReceiptType() {
        return as2ReceiptType;
    }

    public void setAs2ReceiptType(String as2ReceiptType) {
        this.as2ReceiptType = as2ReceiptType;
    }

    public boolean isAs2ReceiptHttpsRequired() {
        return as2ReceiptHttpsRequired;
    }

    public void setAs2ReceiptHttpsRequired(boolean as2ReceiptHttpsRequired) {
        this.as2ReceiptHttpsRequired = as2ReceiptHttpsRequired;
    }

    public boolean isAs2ReceiptSignatureRequired() {
        return as2ReceiptSignatureRequired;
    }

    public void setAs2ReceiptSignatureRequired(boolean as2ReceiptSignatureRequired) {
        this.as2ReceiptSignatureRequired = as2ReceiptSignatureRequired;
    }

    public int getAs2ReceiptAwaitingTimeout() {
        return as2ReceiptAwaitingTimeout;
    }

    public void setAs2ReceiptAwaitingTimeout(int as2ReceiptAwaitingTimeout) {
        Parameters.assertGreaterOrEqual(as2ReceiptAwaitingTimeout, 0L, strings[10]);
        this.as2ReceiptAwaitingTimeout = as2ReceiptAwaitingTimeout;
    }

    public KeyProvider getEncryptionKeyProvider() {
        return encryptionKeyProvider;
    }

    public void setEncryptionKeyProvider(KeyProvider encryptionKeyProvider) {
        this.encryptionKeyProvider = encryptionKeyProvider;
    }

    public String getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    public void setEncryptionAlgorithm(String encryptionAlgorithm) {
        this.encryptionAlgorithm = encryptionAlgorithm;
    }

    public KeyProvider getSigningKeyProvider() {
        return signingKeyProvider;
    }

    public void setSigningKeyProvider(KeyProvider signingKeyProvider) {
        this.signingKeyProvider = signingKeyProvider;
    }

    public String getSignatureAlgorithm() {
        return signatureAlgorithm;
    }

    public void setSignatureAlgorithm(String signatureAlgorithm) {
        this.signatureAlgorithm = signatureAlgorithm;
    }

    public boolean isEncryptionRequired() {
        return encryptionRequired;
    }

    public void setEncryptionRequired(boolean encryptionRequired) {
        this.encryptionRequired = encryptionRequired;
    }

    public boolean isAs2CompressionRequired() {
        return as2CompressionRequired;
    }

    public void setAs2CompressionRequired(boolean as2CompressionRequired) {
        this.as2CompressionRequired = as2CompressionRequired;
    }

    public OftpPartnerData getOftpData() {
        return oftpData;
    }

    public void setOftpData(OftpPartnerData oftpData) {
        this.oftpData = oftpData;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        Parameters.assertNotNull(tags);
        this.tags = tags;
    }

    @Override
    public int getVersion() {
        return version;
    }

    @Override
    public void setVersion(int version) {
        this.version = version;
    }

}
