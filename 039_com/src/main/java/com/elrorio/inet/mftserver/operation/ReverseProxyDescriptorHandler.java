package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.AftpReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.AmazonS3ReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.As2ReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.FtpResourceDescriptor;
import com.elrorio.inet.mft.resources.GoogleCloudStorageReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.MicrosoftAzureFileStorageReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.OftpReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.resources.RestReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.SftpResourceDescriptor;
import com.elrorio.inet.mft.resources.SmbReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.TftpReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.WebDavResourceDescriptor;
import com.elrorio.util.Parameters;
import com.elrorio.util.Range;

import java.util.Arrays;

public class ReverseProxyDescriptorHandler implements AftpReverseProxyDescriptor.Handler,
        AmazonS3ReverseProxyDescriptor.Handler,
        As2ReverseProxyDescriptor.Handler,
        FtpResourceDescriptor.Handler,
        GoogleCloudStorageReverseProxyDescriptor.Handler,
        MicrosoftAzureFileStorageReverseProxyDescriptor.Handler,
        OftpReverseProxyDescriptor.Handler,
        RestReverseProxyDescriptor.Handler,
        SftpResourceDescriptor.Handler,
        SmbReverseProxyDescriptor.Handler,
        TftpReverseProxyDescriptor.Handler,
        WebDavResourceDescriptor.Handler {
    private static final Range portRange;
    private static final Range ttlRange;
    private static final Range timeoutRange;
    private static final Range retransmitTimeoutRange;
    private static final Range retransmitAttemptsRange;
    private static int[] state;
    private static final String[] labels;

    public static boolean isSupported(RemoteResourceDescriptor remoteResourceDescriptor) {
        try {
            remoteResourceDescriptor.accept(new ReverseProxyDescriptorHandler());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isNonEmpty(String string) {
        return string != null && !string.isEmpty();
    }

    @Override
    public void handle(AftpReverseProxyDescriptor aftpReverseProxyDescriptor) throws Exception {
        this.validateName(aftpReverseProxyDescriptor);
        this.validateHostAndPort(aftpReverseProxyDescriptor.getHost(), aftpReverseProxyDescriptor.getPort());
        this.validateCredentials(aftpReverseProxyDescriptor);
        this.validateTimeoutMillis(aftpReverseProxyDescriptor.getTimeoutMillis());
        this.validateTimeToLive(aftpReverseProxyDescriptor);
    }

    @Override
    public void handle(AmazonS3ReverseProxyDescriptor amazonS3ReverseProxyDescriptor) throws Exception {
        this.validateName(amazonS3ReverseProxyDescriptor);
        this.validateCredentials(amazonS3ReverseProxyDescriptor);
    }

    @Override
    public void handle(As2ReverseProxyDescriptor as2ReverseProxyDescriptor) throws Exception {
        this.validateName(as2ReverseProxyDescriptor);
        this.validateHostAndPort(as2ReverseProxyDescriptor.getHost(), as2ReverseProxyDescriptor.getPort());
        this.validateCredentials(as2ReverseProxyDescriptor);
        this.validateTimeToLive(as2ReverseProxyDescriptor);
    }

    @Override
    public void handle(FtpResourceDescriptor ftpResourceDescriptor) throws Exception {
        boolean bl;
        this.validateName(ftpResourceDescriptor);
        int[] stateSnapshot = ReverseProxyDescriptorHandler.getState();
        this.validateHostAndPort(ftpResourceDescriptor.getHost(), ftpResourceDescriptor.getPort());
        this.validateConnectionType(ftpResourceDescriptor.getConnectionType(), labels[1], labels[2], labels[0]);
        try {
            this.validateCredentials(ftpResourceDescriptor);
            this.validateTimeout(ftpResourceDescriptor.getTimeout());
            this.validateTimeToLive(ftpResourceDescriptor);
            if (stateSnapshot == null) return;
            bl = Parameters.getFlag();
        } catch (Exception e) {
            throw e;
        }
        Parameters.setFlag(bl);
    }

    @Override
    public void handle(GoogleCloudStorageReverseProxyDescriptor googleCloudStorageReverseProxyDescriptor) throws Exception {
        this.validateName(googleCloudStorageReverseProxyDescriptor);
    }

    @Override
    public void handle(MicrosoftAzureFileStorageReverseProxyDescriptor microsoftAzureFileStorageReverseProxyDescriptor) throws Exception {
        this.validateName(microsoftAzureFileStorageReverseProxyDescriptor);
    }

    @Override
    public void handle(OftpReverseProxyDescriptor oftpReverseProxyDescriptor) throws Exception {
        this.validateName(oftpReverseProxyDescriptor);
        this.validateHostAndPort(oftpReverseProxyDescriptor.getHost(), oftpReverseProxyDescriptor.getPort());
        this.validateCredentials(oftpReverseProxyDescriptor);
        this.validateConnectionType(oftpReverseProxyDescriptor.getDestination(), new String[0]);
        this.validateTimeToLive(oftpReverseProxyDescriptor);
    }

    @Override
    public void handle(RestReverseProxyDescriptor restReverseProxyDescriptor) throws Exception {
        this.validateName(restReverseProxyDescriptor);
        int[] stateSnapshot = ReverseProxyDescriptorHandler.getState();
        this.validateHostAndPort(restReverseProxyDescriptor.getHost(), restReverseProxyDescriptor.getPort());
        this.validateConnectionType(restReverseProxyDescriptor.getDomain(), new String[0]);
        try {
            this.validateCredentials(restReverseProxyDescriptor);
            this.validateTimeoutMillis(restReverseProxyDescriptor.getTimeoutMillis());
            this.validateTimeToLive(restReverseProxyDescriptor);
            if (!Parameters.isFlagUnset()) return;
            ReverseProxyDescriptorHandler.setState(new int[4]);
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public void handle(SftpResourceDescriptor sftpResourceDescriptor) throws Exception {
        this.validateName(sftpResourceDescriptor);
        this.validateHostAndPort(sftpResourceDescriptor.getHost(), sftpResourceDescriptor.getPort());
        this.validateCredentials(sftpResourceDescriptor);
        this.validateTimeout(sftpResourceDescriptor.getTimeout());
        this.validateTimeToLive(sftpResourceDescriptor);
    }

    @Override
    public void handle(SmbReverseProxyDescriptor smbReverseProxyDescriptor) throws Exception {
        this.validateName(smbReverseProxyDescriptor);
        this.validateHostAndPort(smbReverseProxyDescriptor.getHost(), smbReverseProxyDescriptor.getPort());
        this.validateCredentials(smbReverseProxyDescriptor);
    }

    @Override
    public void handle(TftpReverseProxyDescriptor tftpReverseProxyDescriptor) throws Exception {
        this.validateName(tftpReverseProxyDescriptor);
        this.validateHostAndPort(tftpReverseProxyDescriptor.getHost(), tftpReverseProxyDescriptor.getPort());
        this.require(retransmitTimeoutRange.contains(Long.valueOf(tftpReverseProxyDescriptor.getRetransmitTimeout())));
        this.require(retransmitAttemptsRange.contains(Integer.valueOf(tftpReverseProxyDescriptor.getMaxRetransmitAttempts())));
    }

    @Override
    public void handle(WebDavResourceDescriptor webDavResourceDescriptor) throws Exception {
        this.validateName(webDavResourceDescriptor);
        this.validateHostAndPort(webDavResourceDescriptor.getHost(), webDavResourceDescriptor.getPort());
        this.validateCredentials(webDavResourceDescriptor);
    }

    private void validateName(RemoteResourceDescriptor remoteResourceDescriptor) {
        this.require(ReverseProxyDescriptorHandler.isNonEmpty(remoteResourceDescriptor.getName()));
    }

    private void validateCredentials(RemoteResourceDescriptor<?> remoteResourceDescriptor) {
        int[] stateSnapshot = ReverseProxyDescriptorHandler.getState();
        if (remoteResourceDescriptor instanceof AmazonS3ReverseProxyDescriptor) {
            AmazonS3ReverseProxyDescriptor amazonS3ReverseProxyDescriptor = (AmazonS3ReverseProxyDescriptor)remoteResourceDescriptor;
            if (AmazonS3ReverseProxyDescriptor.AuthenticationType.CREDENTIALS == amazonS3ReverseProxyDescriptor.getAuthenticationType()) {
                this.validateConnectionType(amazonS3ReverseProxyDescriptor.getUsername(), new String[0]);
            }
            if (stateSnapshot == null) return;
        }
        if (remoteResourceDescriptor.getUsingCredentials()) return;
        this.validateConnectionType(remoteResourceDescriptor.getUsername(), new String[0]);
    }

    private void validateHostAndPort(String string, int n) {
        this.validateConnectionType(string, new String[0]);
        this.require(portRange.contains(Integer.valueOf(n)));
    }

    private void validateTimeToLive(RemoteResourceDescriptor remoteResourceDescriptor) {
        this.require(remoteResourceDescriptor.getTimeToLive() == null || ttlRange.contains(remoteResourceDescriptor.getTimeToLive()));
    }

    private void validateTimeout(Long l) {
        this.require(l == null || timeoutRange.contains(l));
    }

    private void validateTimeoutMillis(long l) {
        this.require(l == 0L || timeoutRange.contains(Long.valueOf(l)));
    }

    private void validateConnectionType(String string, String ... allowed) {
        this.require(ReverseProxyDescriptorHandler.isNonEmpty(string));
        if (allowed == null) return;
        if (allowed.length == 0) return;
        this.require(Arrays.asList(allowed).indexOf(string) != -1);
    }

    private void require(boolean bl) {
        if (bl) return;
        throw new IllegalArgumentException();
    }

    private ReverseProxyDescriptorHandler() {
    }

    public static void setState(int[] values) {
        ReverseProxyDescriptorHandler.state = values;
    }

    public static int[] getState() {
        return ReverseProxyDescriptorHandler.state;
    }

    static {
        String[] decoded = new String[3];
        int count = 0;
        ReverseProxyDescriptorHandler.setState((int[]) null);
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\f';
        int offset = -1;
        // each chunk is XOR-decoded with a position-dependent key; the first character is decoded before the length is checked
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0: {
                        key = 99;
                        break;
                    }
                    case 1: {
                        key = 34;
                        break;
                    }
                    case 2: {
                        key = 78;
                        break;
                    }
                    case 3: {
                        key = 37;
                        break;
                    }
                    case 4: {
                        key = 124;
                        break;
                    }
                    case 5: {
                        key = 127;
                        break;
                    }
                    default: {
                        key = 30;
                    }
                }
                chars[index] = (char)(chars[index] ^ (127 ^ key));
                ++index;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        labels = decoded;
        portRange = new Range(0, 65535);
        ttlRange = new Range(1L, 60000000L);
        timeoutRange = new Range(1L, 3600000L);
        retransmitTimeoutRange = new Range(1, 255000);
        retransmitAttemptsRange = new Range(1, 100);
    }
}
