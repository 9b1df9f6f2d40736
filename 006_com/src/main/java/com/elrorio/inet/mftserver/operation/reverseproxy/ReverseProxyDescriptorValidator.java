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
import com.elrorio.inet.mft.resources.S3CompatibleReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.SftpResourceDescriptor;
import com.elrorio.inet.mft.resources.SmbReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.TftpReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.WebDavResourceDescriptor;
import com.elrorio.util.ErrorResponse;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddressSpecification;

import java.util.Arrays;

public class ReverseProxyDescriptorValidator
        implements AftpReverseProxyDescriptor.Handler, AgentStorageConfigurationHandler, AmazonS3ReverseProxyDescriptor.Handler,
                As2ReverseProxyDescriptor.Handler, BoxReverseProxyDescriptor.Handler, DropboxReverseProxyDescriptor.Handler,
                FtpResourceDescriptor.Handler, GoogleCloudStorageReverseProxyDescriptor.Handler,
                GoogleDriveReverseProxyDescriptor.Handler, IbmCloudReverseProxyDescriptor.Handler,
                MicrosoftAzureFileStorageReverseProxyDescriptor.Handler,
                MicrosoftAzureBlobStorageReverseProxyDescriptor.Handler,
                MicrosoftAzureDataLakeReverseProxyDescriptor.Handler,
                MicrosoftAzureDataLake2ReverseProxyDescriptor.Handler,
                MicrosoftOneDriveReverseProxyDescriptor.Handler, OftpReverseProxyDescriptor.Handler,
                RestReverseProxyDescriptor.Handler, S3CompatibleReverseProxyDescriptor.Handler,
                SftpResourceDescriptor.Handler, SmbReverseProxyDescriptor.Handler, TftpReverseProxyDescriptor.Handler,
                WebDavResourceDescriptor.Handler {
    private static final int MAX_NAME_LENGTH = 256;
    private static final ErrorResponse portRange;
    private static final ErrorResponse timeToLiveRange;
    private static final ErrorResponse timeoutRange;

    public static boolean isValid(RemoteResourceDescriptor d) {
        try { d.accept(new ReverseProxyDescriptorValidator()); } catch (Exception ignored) { return false; }
        return true;
    }

    public static boolean isValidName(String s) {
        if (s == null || s.length() > MAX_NAME_LENGTH) { return false; };
        return s.matches(constants[4]);
    }

    @Override
    public void handle(AftpReverseProxyDescriptor d) throws Exception {
        validateName(d);
        validateHostPort(d.getHost(), d.getPort());
        validateCredentials(d);
        validateTimeoutMillis(d.getTimeoutMillis());
        validateTimeToLive(d);
        validateRate(d.getDownloadRate());
        validateRate(d.getUploadRate());
    }

    @Override
    public void handle(AmazonS3ReverseProxyDescriptor d) throws Exception {
        validateName(d);
        validateCredentials(d);
    }

    @Override
    public void handle(AgentStorageConfiguration d) throws Exception {
        validateName(d);
        require(isValidName(d.getAgentName()));
    }

    @Override
    public void handle(As2ReverseProxyDescriptor d) throws Exception {
        validateName(d);
        validateHostPort(d.getHost(), d.getPort());
        validateCredentials(d);
        validateTimeToLive(d);
    }

    @Override
    public void handle(BoxReverseProxyDescriptor d) throws Exception {
        validateName(d);
    }

    @Override
    public void handle(DropboxReverseProxyDescriptor d) throws Exception {
        validateName(d);
        require(d.getAccessToken() != null);
    }

    @Override
    public void handle(FtpResourceDescriptor d) throws Exception {
        validateName(d);
        validateHostPort(d.getHost(), d.getPort());
        validateOneOf(d.getConnectionType(), constants[2], constants[3], constants[0]);
        String[] sharedStrings = AgentStorageConfiguration.getSharedStrings();
        validateCredentials(d);
        validateTimeout(d.getTimeout());
        validateTimeToLive(d);
        if (Parameters.getSharedState() != null) {
            AgentStorageConfiguration.setSharedStrings(new String[1]);
            return;
        }
    }

    @Override
    public void handle(GoogleCloudStorageReverseProxyDescriptor d) throws Exception {
        validateName(d);
    }

    @Override
    public void handle(GoogleDriveReverseProxyDescriptor d) throws Exception {
        validateName(d);
    }

    @Override
    public void handle(IbmCloudReverseProxyDescriptor d) throws Exception {
        validateName(d);
        validateOneOf(d.getEndPoint());
    }

    @Override
    public void handle(MicrosoftAzureFileStorageReverseProxyDescriptor d) throws Exception {
        validateName(d);
    }

    @Override
    public void handle(MicrosoftAzureBlobStorageReverseProxyDescriptor d) throws Exception {
        validateName(d);
    }

    @Override
    public void handle(MicrosoftAzureDataLakeReverseProxyDescriptor d) throws Exception {
        validateName(d);
    }

    @Override
    public void handle(MicrosoftAzureDataLake2ReverseProxyDescriptor d) throws Exception {
        validateName(d);
    }

    @Override
    public void handle(MicrosoftOneDriveReverseProxyDescriptor d) throws Exception {
        validateName(d);
    }

    @Override
    public void handle(OftpReverseProxyDescriptor d) throws Exception {
        validateName(d);
        validateHostPort(d.getHost(), d.getPort());
        validateCredentials(d);
        validateOneOf(d.getDestination());
        validateTimeToLive(d);
    }

    @Override
    public void handle(RestReverseProxyDescriptor d) throws Exception {
        validateName(d);
        validateHostPort(d.getHost(), d.getPort());
        validateOneOf(d.getDomain());
        validateCredentials(d);
        validateTimeoutMillis(d.getTimeoutMillis());
        validateTimeToLive(d);
    }

    @Override
    public void handle(S3CompatibleReverseProxyDescriptor queue) throws Exception {
        validateName(queue);
        validateCredentials(queue);
    }

    @Override
    public void handle(SftpResourceDescriptor d) throws Exception {
        validateName(d);
        validateHostPort(d.getHost(), d.getPort());
        validateCredentials(d);
        validateTimeout(d.getTimeout());
        validateTimeToLive(d);
    }

    @Override
    public void handle(SmbReverseProxyDescriptor d) throws Exception {
        validateName(d);
        validateHostPort(d.getHost(), d.getPort());
        validateCredentials(d);
    }

    @Override
    public void handle(TftpReverseProxyDescriptor d) throws Exception {
        validateName(d);
        validateHostPort(d.getHost(), d.getPort());
        require(retransmitTimeoutRange.contains(d.getRetransmitTimeout()));
        require(maxRetransmitRange.contains(d.getMaxRetransmitAttempts()));
    }

    @Override
    public void handle(WebDavResourceDescriptor d) throws Exception {
        validateName(d);
        validateHostPort(d.getHost(), d.getPort());
        validateCredentials(d);
    }

    private void validateName(RemoteResourceDescriptor d) {
        require(isValidName(d.getName()));
    }

    private void validateCredentials(RemoteResourceDescriptor<?> d) {
        String[] sharedStrings = AgentStorageConfiguration.getSharedStrings();
        if (d instanceof AmazonS3ReverseProxyDescriptor) {
            AmazonS3ReverseProxyDescriptor descriptor = ((AmazonS3ReverseProxyDescriptor) d);
            if (AmazonS3ReverseProxyDescriptor.AuthenticationType.CREDENTIALS == descriptor.getAuthenticationType()) {
                validateOneOf(descriptor.getUsername());
            }
            if (sharedStrings != null) {
                return;
            }
        }
        if (d.isUsingCredentials()) {
            return;
        }
        validateOneOf(d.getUsername());
    }

    private void validateHostPort(String host, int port) {
        validateOneOf(host);
        require(TransportAddressSpecification.acceptsHost(host));
        require(portRange.contains(port));
    }

    private void validateTimeToLive(RemoteResourceDescriptor d) {
        require(d.getTimeToLive() == null || timeToLiveRange.contains(d.getTimeToLive()));
    }

    private void validateTimeout(Long timeout) {
        require(timeout == null || timeoutRange.contains(timeout));
    }

    private void validateTimeoutMillis(long timeout) {
        require(timeout == 0 || timeoutRange.contains(timeout));
    }

    private void validateRate(long rate) {
        require(rate >= 0);
    }

    private void validateOneOf(String value, String... validValues) {
        require(value != null && !value.isEmpty());

        if (validValues == null || validValues.length == 0) {
            return;
        }

        require(Arrays.asList(validValues).contains(value));
    }

    private void require(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }

    private ReverseProxyDescriptorValidator() {}

    private static final ErrorResponse retransmitTimeoutRange;
    private static final ErrorResponse maxRetransmitRange;
    private static final String[] constants;
    private static final String defaultConnectionType;

    static {
        String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        int segmentLength = 12;
        int start = -1;
        int key = 62;
        boolean lastPart = false;
        while (true) {
            String segment = encoded.substring(++start, start + segmentLength);
            // every character is XORed with the part's key and a mask repeating every 7 characters
            char[] chars = segment.toCharArray();
            int k = 0;
            do {
                int mask = switch (k % 7) {
                    case 0 -> 122;
                    case 1 -> 38;
                    case 2 -> 71;
                    case 3 -> 93;
                    case 4 -> 70;
                    case 5 -> 19;
                    default -> 98;
                };
                chars[k] ^= (char) (key ^ mask);
                k++;
            } while (k < chars.length);
            decoded[count++] = new String(chars).intern();
            start += segmentLength;
            if (start < length) {
                // the character after a segment holds the next segment's length
                segmentLength = encoded.charAt(start);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            length = encoded.length();
            segmentLength = 12;
            start = -1;
            key = 27;
            lastPart = true;
        }
        constants = decoded;
        defaultConnectionType = constants[1];

        portRange = new ErrorResponse(0, 65535);
        timeToLiveRange = new ErrorResponse(1L, 60000000L);
        timeoutRange = new ErrorResponse(1L, 3600000L);
        retransmitTimeoutRange = new ErrorResponse(1L, 255000L);
        maxRetransmitRange = new ErrorResponse(1, 100);
    }

}
