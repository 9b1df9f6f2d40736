package com.elrorio.inet.mftserver.operation.reverseproxy;

import com.elrorio.inet.mft.AftpReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.AmazonS3ReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.As2ReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.BoxReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.DropboxReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.FtpResourceDescriptor;
import com.elrorio.inet.mft.resources.GoogleCloudStorageReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.GoogleDriveReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.IbmCloudReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.MicrosoftAzureBlobStorageReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.MicrosoftAzureDataLake2ReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.MicrosoftAzureDataLakeReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.MicrosoftAzureFileStorageReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.MicrosoftOneDriveReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.OftpReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.resources.RestReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.SftpResourceDescriptor;
import com.elrorio.inet.mft.resources.SmbReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.TftpReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.WebDavResourceDescriptor;
import com.elrorio.util.Parameters;
import com.elrorio.util.Range;
import com.elrorio.util.net.TransportAddressSpecification;

import java.util.Arrays;

/**
 * A class to validate reverse proxy resource descriptors
 *
 */
public class ReverseProxyValidator implements AftpReverseProxyDescriptor.Handler,
        AgentStorageVisitor,
        AmazonS3ReverseProxyDescriptor.Handler,
        As2ReverseProxyDescriptor.Handler,
        BoxReverseProxyDescriptor.Handler,
        DropboxReverseProxyDescriptor.Handler,
        FtpResourceDescriptor.Handler,
        GoogleCloudStorageReverseProxyDescriptor.Handler,
        GoogleDriveReverseProxyDescriptor.Handler,
        IbmCloudReverseProxyDescriptor.Handler,
        MicrosoftAzureFileStorageReverseProxyDescriptor.Handler,
        MicrosoftAzureBlobStorageReverseProxyDescriptor.Handler,
        MicrosoftAzureDataLakeReverseProxyDescriptor.Handler,
        MicrosoftAzureDataLake2ReverseProxyDescriptor.Handler,
        MicrosoftOneDriveReverseProxyDescriptor.Handler,
        OftpReverseProxyDescriptor.Handler,
        RestReverseProxyDescriptor.Handler,
        SftpResourceDescriptor.Handler,
        SmbReverseProxyDescriptor.Handler,
        TftpReverseProxyDescriptor.Handler,
        WebDavResourceDescriptor.Handler {

    private static final int maxLength = 256;
    private static final String spareString;
    private static final Range portRange;
    private static final Range timeToLiveRange;
    private static final Range timeoutRange;
    private static final Range retransmitTimeoutRange;
    private static final Range maxRetransmitRange;
    private static final String[] strings;

    static {
        String[] decoded = new String[5];
        int count = unpack(decoded, 0, "", '\u00f5', 66);
        unpack(decoded, count, "", '\f', 120);
        strings = decoded;
        spareString = strings[1];
        portRange = new Range(0, 65535);
        timeToLiveRange = new Range(1L, 60000000L);
        timeoutRange = new Range(1L, 3600000L);
        retransmitTimeoutRange = new Range(1L, 255000L);
        maxRetransmitRange = new Range(1, 100);
    }

    /**
     * Splits a packed text into length-prefixed chunks and unmasks each chunk into the target array.
     *
     * @return the index after the last stored entry
     */
    private static int unpack(String[] target, int index, String packed, int firstLength, int key) {
        int[] mask = {32, 10, 100, 32, 114, 42, 39};
        int chunkLength = firstLength;
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
                i++;
            } while (i < chars.length);
            target[index++] = new String(chars).intern();
            position += chunkLength;
            if (position >= packed.length()) {
                return index;
            }
            chunkLength = packed.charAt(position);
        }
    }

    /**
     * Static method to determine if the provided descriptor is valid
     *
     * @param descriptor descriptor to check
     * @return true if the descriptor is valid otherwise false
     */
    public static boolean isValid(RemoteResourceDescriptor descriptor) {
        try {
            descriptor.accept(new ReverseProxyValidator());
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    public static boolean isValidIdentifier(String name) {
        return !(name == null
                || name.length() > maxLength
                || !name.matches(strings[0]));

    }

    @Override
    public void handle(AftpReverseProxyDescriptor descriptor) throws Exception {
        validateName(descriptor);
        validateHostAndPort(descriptor.getHost(), descriptor.getPort());
        validateCredentials(descriptor);
        validateTimeout(descriptor.getTimeoutMillis());
        validateTimeToLive(descriptor);
        validateRate(descriptor.getDownloadRate());
        validateRate(descriptor.getUploadRate());
    }

    @Override
    public void handle(AmazonS3ReverseProxyDescriptor descriptor) throws Exception {
        validateName(descriptor);
        validateCredentials(descriptor);
    }

    @Override
    public void handle(AgentStorageConfiguration descriptor) throws Exception {
        validateName(descriptor);
        require(isValidIdentifier(descriptor.getAgentName()));
    }

    @Override
    public void handle(As2ReverseProxyDescriptor descriptor) throws Exception {
        validateName(descriptor);
        validateHostAndPort(descriptor.getHost(), descriptor.getPort());
        validateCredentials(descriptor);
        validateTimeToLive(descriptor);
    }

    @Override
    public void handle(BoxReverseProxyDescriptor descriptor) throws Exception {
        validateName(descriptor);
        require(descriptor.getCredentialsFile() != null);
    }

    @Override
    public void handle(DropboxReverseProxyDescriptor descriptor) throws Exception {
        validateName(descriptor);
        require(descriptor.getAccessToken() != null);
    }

    @Override
    public void handle(FtpResourceDescriptor descriptor) throws Exception {
        validateName(descriptor);
        String overrideContextName = AgentStorageConfiguration.getContextName();
        validateHostAndPort(descriptor.getHost(), descriptor.getPort());
        String connectionType = descriptor.getConnectionType();
        validateOneOf(connectionType,
                strings[4],
                strings[2],
                strings[3]);
        validateCredentials(descriptor);
        validateTimeout(descriptor.getTimeout());
        validateTimeToLive(descriptor);
        if (!Parameters.isSet()) {
            AgentStorageConfiguration.setContextName("");
        }
    }

    @Override
    public void handle(GoogleCloudStorageReverseProxyDescriptor descriptor) throws Exception {
        validateName(descriptor);
        if (GoogleCloudStorageReverseProxyDescriptor.AuthenticationType.CREDENTIALS_FILE == descriptor.getAuthenticationType()) {
            validateOneOf(descriptor.getCredentialsFile(), new String[0]);
        }
    }

    @Override
    public void handle(GoogleDriveReverseProxyDescriptor descriptor) throws Exception {
        validateName(descriptor);
        validateOneOf(descriptor.getCredentialsFile(), new String[0]);
    }

    @Override
    public void handle(IbmCloudReverseProxyDescriptor descriptor) throws Exception {
        validateName(descriptor);
        validateOneOf(descriptor.getEndPoint(), new String[0]);
    }

    @Override
    public void handle(MicrosoftAzureFileStorageReverseProxyDescriptor descriptor) throws Exception {
        validateName(descriptor);
    }

    @Override
    public void handle(MicrosoftAzureBlobStorageReverseProxyDescriptor descriptor) throws Exception {
        validateName(descriptor);
    }

    @Override
    public void handle(MicrosoftAzureDataLakeReverseProxyDescriptor descriptor) throws Exception {
        validateName(descriptor);
    }

    @Override
    public void handle(MicrosoftAzureDataLake2ReverseProxyDescriptor descriptor) throws Exception {
        validateName(descriptor);
    }

    @Override
    public void handle(MicrosoftOneDriveReverseProxyDescriptor descriptor) throws Exception {
        validateName(descriptor);
    }

    @Override
    public void handle(OftpReverseProxyDescriptor descriptor) throws Exception {
        validateName(descriptor);
        validateHostAndPort(descriptor.getHost(), descriptor.getPort());
        validateCredentials(descriptor);
        validateOneOf(descriptor.getDestination(), new String[0]);
        validateTimeToLive(descriptor);
    }

    @Override
    public void handle(RestReverseProxyDescriptor descriptor) throws Exception {
        validateName(descriptor);
        validateHostAndPort(descriptor.getHost(), descriptor.getPort());
        validateOneOf(descriptor.getDomain(), new String[0]);
        validateCredentials(descriptor);
        validateTimeout(descriptor.getTimeoutMillis());
        validateTimeToLive(descriptor);
    }

    @Override
    public void handle(SftpResourceDescriptor descriptor) throws Exception {
        validateName(descriptor);
        validateHostAndPort(descriptor.getHost(), descriptor.getPort());
        validateCredentials(descriptor);
        validateTimeout(descriptor.getTimeout());
        validateTimeToLive(descriptor);
    }

    @Override
    public void handle(SmbReverseProxyDescriptor descriptor) throws Exception {
        validateName(descriptor);
        validateHostAndPort(descriptor.getHost(), descriptor.getPort());
        validateCredentials(descriptor);
    }

    @Override
    public void handle(TftpReverseProxyDescriptor descriptor) throws Exception {
        validateName(descriptor);
        validateHostAndPort(descriptor.getHost(), descriptor.getPort());
        require(retransmitTimeoutRange.contains(descriptor.getRetransmitTimeout()));
        require(maxRetransmitRange.contains(descriptor.getMaxRetransmitAttempts()));
    }

    @Override
    public void handle(WebDavResourceDescriptor descriptor) throws Exception {
        validateName(descriptor);
        validateHostAndPort(descriptor.getHost(), descriptor.getPort());
        validateCredentials(descriptor);
    }

    private void validateName(RemoteResourceDescriptor descriptor) {
        require(isValidIdentifier(descriptor.getName()));
    }

    private void validateCredentials(RemoteResourceDescriptor descriptor) {
        String overrideContextName = AgentStorageConfiguration.getContextName();
        if (descriptor instanceof AmazonS3ReverseProxyDescriptor) {
            AmazonS3ReverseProxyDescriptor s3ReverseProxy = (AmazonS3ReverseProxyDescriptor) descriptor;
            if (AmazonS3ReverseProxyDescriptor.AuthenticationType.CREDENTIALS == s3ReverseProxy.getAuthenticationType()) {
                validateOneOf(s3ReverseProxy.getUsername(), new String[0]);
            }
            if (overrideContextName == null) {
                return;
            }
        }
        if (descriptor.isUsingCredentials()) {
            return;
        }
        validateOneOf(descriptor.getUsername(), new String[0]);
    }

    private void validateHostAndPort(String host, int port) {
        validateOneOf(host, new String[0]);
        require(TransportAddressSpecification.acceptsHost(host));
        require(portRange.contains(port));
    }

    private void validateTimeToLive(RemoteResourceDescriptor descriptor) {
        require(descriptor.getTimeToLive() == null || timeToLiveRange.contains(descriptor.getTimeToLive()));
    }

    private void validateTimeout(Long timeout) {
        require(timeout == null || timeoutRange.contains(timeout));
    }

    private void validateTimeout(long timeoutMillis) {
        require(timeoutMillis == 0 || timeoutRange.contains(timeoutMillis));
    }

    private void validateRate(long rate) {
        require(rate >= 0);
    }

    private void validateOneOf(String value, String...options) {
        require(value != null && !value.isEmpty());
        if (options == null || options.length == 0) {
            return;
        }
        require(Arrays.asList(options).contains(value));
    }

    private void require(boolean expression) {
        if (!(expression)) {
            throw new IllegalArgumentException();
        }
    }

    private ReverseProxyValidator() {
    }

}
