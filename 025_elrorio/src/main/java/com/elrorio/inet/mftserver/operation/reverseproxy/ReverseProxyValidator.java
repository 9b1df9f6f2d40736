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
import com.elrorio.inet.mft.resources.MicrosoftAzureDataLakeReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.MicrosoftAzureFileStorageReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.OftpReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.resources.RestReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.SftpResourceDescriptor;
import com.elrorio.inet.mft.resources.SmbReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.TftpReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.WebDavResourceDescriptor;
import com.elrorio.util.FileDeletedEvent;
import com.elrorio.util.Parameters;

import java.util.Arrays;

public class ReverseProxyValidator implements AftpReverseProxyDescriptor.Handler, ReverseProxyVisitor,
        AmazonS3ReverseProxyDescriptor.Handler, As2ReverseProxyDescriptor.Handler, BoxReverseProxyDescriptor.Handler,
        DropboxReverseProxyDescriptor.Handler, FtpResourceDescriptor.Handler,
        GoogleCloudStorageReverseProxyDescriptor.Handler, GoogleDriveReverseProxyDescriptor.Handler,
        IbmCloudReverseProxyDescriptor.Handler, MicrosoftAzureFileStorageReverseProxyDescriptor.Handler,
        MicrosoftAzureBlobStorageReverseProxyDescriptor.Handler,
        MicrosoftAzureDataLakeReverseProxyDescriptor.Handler, OftpReverseProxyDescriptor.Handler,
        RestReverseProxyDescriptor.Handler, SftpResourceDescriptor.Handler, SmbReverseProxyDescriptor.Handler,
        TftpReverseProxyDescriptor.Handler, WebDavResourceDescriptor.Handler {

    private static final FileDeletedEvent portRange = new FileDeletedEvent(0, 65535);

    private static final FileDeletedEvent ttlRange = new FileDeletedEvent(1L, 60000000L);

    private static final FileDeletedEvent timeoutRange = new FileDeletedEvent(1L, 3600000L);

    private static final FileDeletedEvent retransmitTimeoutRange = new FileDeletedEvent(1L, 255000L);

    private static final FileDeletedEvent retransmitAttemptsRange = new FileDeletedEvent(1, 100);

    public static boolean isValidDescriptor(RemoteResourceDescriptor descriptor) {
        try {
            descriptor.accept(new ReverseProxyValidator());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isValidName(String name) {
        try {
            if (name == null || name.isEmpty()) {
                return false;
            }
            if (name.length() > 255) {
                return false;
            }
            return true;
        } catch (IllegalArgumentException e) {
            throw wrapException(e);
        }
    }

    @Override
    public void handle(AftpReverseProxyDescriptor descriptor) throws Exception {
        checkName(descriptor);
        checkPort(descriptor.getHost(), descriptor.getPort());
        checkCredentials(descriptor);
        checkTimeout(descriptor.getTimeoutMillis());
        checkTimeToLive(descriptor);
        checkRate(descriptor.getDownloadRate());
        checkRate(descriptor.getUploadRate());
    }

    @Override
    public void handle(AmazonS3ReverseProxyDescriptor descriptor) throws Exception {
        checkName(descriptor);
        checkCredentials(descriptor);
    }

    @Override
    public void visit(AgentStorageConfiguration descriptor) throws Exception {
        checkName(descriptor);
        boolean validName;
        try {
            validName = isValidName(descriptor.getAgentName());
        } catch (IllegalArgumentException e) {
            throw wrapException(e);
        }
        require(validName);
    }

    @Override
    public void handle(As2ReverseProxyDescriptor descriptor) throws Exception {
        checkName(descriptor);
        checkPort(descriptor.getHost(), descriptor.getPort());
        checkCredentials(descriptor);
        checkTimeToLive(descriptor);
    }

    @Override
    public void handle(BoxReverseProxyDescriptor descriptor) throws Exception {
        checkName(descriptor);
        boolean nonNullCredentials;
        try {
            nonNullCredentials = descriptor.getCredentialsFile() != null;
        } catch (Exception e) {
            throw wrapException(e);
        }
        require(nonNullCredentials);
    }

    @Override
    public void handle(DropboxReverseProxyDescriptor descriptor) throws Exception {
        checkName(descriptor);
        boolean nonNullAccessToken;
        try {
            nonNullAccessToken = descriptor.getAccessToken() != null;
        } catch (Exception e) {
            throw wrapException(e);
        }
        require(nonNullAccessToken);
    }

    @Override
    public void handle(FtpResourceDescriptor descriptor) throws Exception {
        checkName(descriptor);
        checkPort(descriptor.getHost(), descriptor.getPort());
        try {
            checkOneOf(descriptor.getConnectionType(), strings[1], strings[0], strings[2]);
            checkCredentials(descriptor);
            checkTimeout(descriptor.getTimeout());
            checkTimeToLive(descriptor);
            if (Parameters.getKeys() != null) {
                AgentStorageConfiguration.setKeys(new int[3]);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    @Override
    public void handle(GoogleCloudStorageReverseProxyDescriptor descriptor) throws Exception {
        try {
            checkName(descriptor);
            GoogleCloudStorageReverseProxyDescriptor.AuthenticationType authenticationType = descriptor.getAuthenticationType();
            if (GoogleCloudStorageReverseProxyDescriptor.AuthenticationType.CREDENTIALS_FILE == authenticationType) {
                checkOneOf(descriptor.getCredentialsFile());
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    @Override
    public void handle(GoogleDriveReverseProxyDescriptor descriptor) throws Exception {
        checkName(descriptor);
        checkOneOf(descriptor.getCredentialsFile());
    }

    @Override
    public void handle(IbmCloudReverseProxyDescriptor descriptor) throws Exception {
        checkName(descriptor);
        checkOneOf(descriptor.getEndPoint());
    }

    @Override
    public void handle(MicrosoftAzureFileStorageReverseProxyDescriptor descriptor) throws Exception {
        checkName(descriptor);
    }

    @Override
    public void handle(MicrosoftAzureBlobStorageReverseProxyDescriptor descriptor) throws Exception {
        checkName(descriptor);
    }

    @Override
    public void handle(MicrosoftAzureDataLakeReverseProxyDescriptor descriptor) throws Exception {
        checkName(descriptor);
    }

    @Override
    public void handle(OftpReverseProxyDescriptor descriptor) throws Exception {
        checkName(descriptor);
        checkPort(descriptor.getHost(), descriptor.getPort());
        checkCredentials(descriptor);
        checkOneOf(descriptor.getDestination());
        checkTimeToLive(descriptor);
    }

    @Override
    public void handle(RestReverseProxyDescriptor descriptor) throws Exception {
        checkName(descriptor);
        checkPort(descriptor.getHost(), descriptor.getPort());
        checkOneOf(descriptor.getDomain());
        checkCredentials(descriptor);

        checkTimeout(descriptor.getTimeoutMillis());
        checkTimeToLive(descriptor);
    }

    @Override
    public void handle(SftpResourceDescriptor descriptor) throws Exception {
        checkName(descriptor);
        checkPort(descriptor.getHost(), descriptor.getPort());
        checkCredentials(descriptor);
        checkTimeout(descriptor.getTimeout());
        checkTimeToLive(descriptor);
    }

    @Override
    public void handle(SmbReverseProxyDescriptor descriptor) throws Exception {
        checkName(descriptor);
        checkPort(descriptor.getHost(), descriptor.getPort());
        checkCredentials(descriptor);
    }

    @Override
    public void handle(TftpReverseProxyDescriptor descriptor) throws Exception {
        checkName(descriptor);
        checkPort(descriptor.getHost(), descriptor.getPort());
        require(retransmitTimeoutRange.contains(descriptor.getRetransmitTimeout()));
        require(retransmitAttemptsRange.contains(descriptor.getMaxRetransmitAttempts()));
    }

    @Override
    public void handle(WebDavResourceDescriptor descriptor) throws Exception {
        checkName(descriptor);
        checkPort(descriptor.getHost(), descriptor.getPort());
        checkCredentials(descriptor);
    }

    private void checkName(RemoteResourceDescriptor descriptor) {
        require(isValidName(descriptor.getName()));
    }

    private void checkCredentials(RemoteResourceDescriptor<?> descriptor) {
        int[] keys = AgentStorageConfiguration.getKeys();
        if(descriptor instanceof AmazonS3ReverseProxyDescriptor) {
            AmazonS3ReverseProxyDescriptor amzDesc = (AmazonS3ReverseProxyDescriptor) descriptor;
            try {
                if(AmazonS3ReverseProxyDescriptor.AuthenticationType.CREDENTIALS == amzDesc.getAuthenticationType()) {
                    checkOneOf(amzDesc.getUsername());
                }
            } catch (IllegalArgumentException e) {
                throw wrapException(e);
            }
            if (keys == null) return;
        }
        try {
            if (descriptor.isUsingCredentials()) return;
        } catch (IllegalArgumentException e) {
            throw wrapException(e);
        }

        checkOneOf(descriptor.getUsername());
    }

    private void checkPort(String host, int port) {
        checkOneOf(host);
        require(host.length() <= 255);
        require(portRange.contains(port));
    }

    private void checkTimeToLive(RemoteResourceDescriptor descriptor) {
        boolean withinTtlRange;
        try {
            withinTtlRange = descriptor.getTimeToLive() == null
                    || ttlRange.contains(descriptor.getTimeToLive());
        } catch (IllegalArgumentException e) {
            throw wrapException(e);
        }
        require(withinTtlRange);
    }

    private void checkTimeout(Long timeout) {
        boolean withinTimeoutRange;
        try {
            withinTimeoutRange = timeout == null || timeoutRange.contains(timeout);
        } catch (IllegalArgumentException e) {
            throw wrapException(e);
        }
        require(withinTimeoutRange);
    }

    private void checkTimeout(long timeout) {
        boolean withinTimeoutRange;
        try {
            withinTimeoutRange = timeout == 0 || timeoutRange.contains(timeout);
        } catch (IllegalArgumentException e) {
            throw wrapException(e);
        }
        require(withinTimeoutRange);
    }

    private void checkRate(long rate) {
        require(rate >= 0);
    }

    private void checkOneOf(String string, String... strings) {
        boolean nonEmptyString;
        try {
            nonEmptyString = string != null && !string.isEmpty();
        } catch (IllegalArgumentException e) {
            throw wrapException(e);
        }
        require(nonEmptyString);
        if (strings == null) {
            return;
        }
        if (strings.length == 0) {
            return;
        }

        boolean containsString;
        try {
            containsString = Arrays.asList(strings).indexOf(string) != -1;
        } catch (IllegalArgumentException e) {
            throw wrapException(e);
        }
        require(containsString);
    }

    private void require(boolean b) {
        try {
            if (!b) {
                throw new IllegalArgumentException();
            }
        } catch (IllegalArgumentException e) {
            throw wrapException(e);
        }
    }

    private ReverseProxyValidator() {
    }

    private static final int[] KEY_TABLE = { 16, 29, 116, 30, 6, 93, 114 };

    private static final String[] strings;

    // Decodes consecutive segments of data; each segment after the first is preceded by its length.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String data = "";
        int length = data.length();
        int segmentLength = '\f';
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (102 ^ KEY_TABLE[j % 7]));
            }
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < length) {
                segmentLength = data.charAt(position);
            } else {
                break;
            }
        }
        strings = decoded;
    }

    private static <T extends Exception> T wrapException(T e) {
        return e;
    }
}
