/*
 * Builds synchronizer File adapters for many transports and storage services, and creates local or
 * agent-side command processes. Most get/open pairs share one code path: the get method delegates
 * to its open twin, or the two differ in a single flag or factory method. Connection-based
 * adapters create a Logger first, close it only if opening fails, and otherwise pass it to the
 * returned File. TLS, SSH and key helpers resolve a key ID through the ConversionClient first and
 * through a file path second. Class-wide static state holds the decoded strings, a passphrase slot
 * and a fixed 30-second timeout, all set by the static initializer.
 */
package com.elrorio.inet.mftserver.adapter;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.auth.InstanceProfileCredentialsProvider;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.box.sdk.BoxConfig;
import com.box.sdk.BoxDeveloperEditionAPIConnection;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.v2.DbxClientV2;
import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.extensions.java6.auth.oauth2.AuthorizationCodeInstalledApp;
import com.google.api.client.extensions.jetty.auth.oauth2.LocalServerReceiver;
import com.google.api.client.googleapis.auth.oauth2.GoogleAuthorizationCodeFlow;
import com.google.api.client.googleapis.auth.oauth2.GoogleClientSecrets;
import com.google.api.client.googleapis.javanet.GoogleNetHttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.store.FileDataStoreFactory;
import com.google.api.services.drive.Drive;
import com.google.auth.oauth2.GoogleCredentials;
import com.google.cloud.storage.Storage;
import com.google.cloud.storage.StorageOptions;
import com.elrorio.inet.FallbackClient;
import com.elrorio.inet.PreferredClient;
import com.elrorio.inet.ResourceStore;
import com.elrorio.inet.TcpClientFactory;
import com.elrorio.inet.ftp.DataConnectionProtector;
import com.elrorio.inet.ftp.FtpClient;
import com.elrorio.inet.ftp.SslSocketDataConnectionProtector;
import com.elrorio.inet.mftserver.operation.ConversionClient;
import com.elrorio.inet.mftserver.operation.key.HostCertificate;
import com.elrorio.inet.mftserver.operation.key.ServerKey;
import com.elrorio.inet.sftp.SftpClient3;
import com.elrorio.inet.ssh.protocol.messages.IdentificationString;
import com.elrorio.inet.ssh.protocol.v2.authentication.ClientAuthentication;
import com.elrorio.inet.ssh.protocol.v2.authentication.ComponentClientAuthentication;
import com.elrorio.inet.ssh.protocol.v2.authentication.KeyboardInteractiveRegexClientAuthentication;
import com.elrorio.inet.ssh.protocol.v2.authentication.NoneClientAuthentication;
import com.elrorio.inet.ssh.protocol.v2.authentication.PasswordClientAuthentication;
import com.elrorio.inet.ssh.protocol.v2.authentication.PublicKeyClientAuthentication;
import com.elrorio.inet.ssh.protocol.v2.connection.SessionConnector;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.ComponentCompressionFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Compressions;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.JceEncryptionFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.JceEncryptions;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.JceMacFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.JceMacs;
import com.elrorio.inet.ssh.protocol.v2.messages.PublicKeyAlgorithm;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.ClientKeyExchanges;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.ComponentClientKeyExchangeFactory;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.HostKeyVerificationService;
import com.elrorio.inet.ssh.util.KeyPairAssembler;
import com.elrorio.inet.synchronizer.adapter.AdlsFile;
import com.elrorio.inet.synchronizer.adapter.AgentCommandProcess;
import com.elrorio.inet.synchronizer.adapter.AzureShareFile;
import com.elrorio.inet.synchronizer.adapter.BlobFile;
import com.elrorio.inet.synchronizer.adapter.BoxFileSystemFile;
import com.elrorio.inet.synchronizer.adapter.ConnectionFile;
import com.elrorio.inet.synchronizer.adapter.ConnectionFile2;
import com.elrorio.inet.synchronizer.adapter.DriveFile;
import com.elrorio.inet.synchronizer.adapter.DropboxFile;
import com.elrorio.inet.synchronizer.adapter.GcsFile;
import com.elrorio.inet.synchronizer.adapter.LocalCommandProcess;
import com.elrorio.inet.synchronizer.adapter.PathFile;
import com.elrorio.inet.synchronizer.adapter.RemoteAgentFile;
import com.elrorio.inet.synchronizer.adapter.RemoteFile;
import com.elrorio.inet.synchronizer.adapter.RuntimeFlags;
import com.elrorio.inet.synchronizer.adapter.S3File;
import com.elrorio.inet.synchronizer.adapter.S3File2;
import com.elrorio.inet.synchronizer.adapter.SessionFile;
import com.elrorio.inet.synchronizer.adapter.SftpFile;
import com.elrorio.inet.synchronizer.domain.CommandProcess;
import com.elrorio.inet.synchronizer.domain.CommandProcessFactory;
import com.elrorio.inet.synchronizer.domain.DirectoryConfig;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.synchronizer.operation.agent.AgentConnection;
import com.elrorio.util.ConnectionOptions;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.Time;
import com.elrorio.util.keystore.KeyStores;
import com.elrorio.util.log.LogTools;
import com.elrorio.util.log.StreamLogger;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.ConnectionProtector;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.socket.SocketConnector;
import com.elrorio.util.net.socket.SocketParameters;
import com.elrorio.util.net.socket.SslSocketConnectionProtector;
import com.elrorio.util.net.ssl.NullHostnameVerifier;
import com.elrorio.util.net.ssl.SslContextFactory;
import com.microsoft.azure.datalake.store.ADLStoreClient;
import com.microsoft.azure.datalake.store.oauth2.ClientCredsTokenProvider;
import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.StorageCredentialsAccountAndKey;
import com.microsoft.azure.storage.blob.CloudBlobClient;
import com.microsoft.azure.storage.file.CloudFileClient;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * One instance serves both file-adapter and process creation. Its only instance state is the
 * ConversionClient, which supplies agent connections, server keys and host certificates to the
 * helpers below.
 */
public class SynchronizerFileFactory implements DirectoryConfig, CommandProcessFactory {

    /**
     * Filled once by the static initializer through unpack and never reassigned; call sites read
     * fixed indexes from 0 to 9, so the array of 10 must be fully populated before any factory
     * method runs.
     */
    private final static String[] strings;
    /**
     * A fixed 30-second value set in the static block, passed to TcpClientFactory as a second
     * timeout next to the caller's own timeout.
     */
    private final static Time timeout;

    /**
     * Per-position XOR values that unpack cycles through with i % 7, so the array must keep
     * exactly seven entries.
     */
    private final static int[] MASK = {124, 48, 125, 22, 67, 1, 86};

    /**
     * 1024*1024 = 1,048,576 bytes, passed to SessionConnector as the SSH window size for SFTP
     * sessions.
     */
    private final static int windowSize = 1024*1024;
    /**
     * 32*1024 = 32,768 bytes, passed to SessionConnector as the SSH packet size.
     */
    private final static int packetSize = 32*1024;
    /**
     * 32,768 - 18 = 32,750 bytes, handed to SftpClient3; it is derived from packetSize, so
     * changing packetSize shifts this value too.
     */
    private final static int sftpPacketSize = packetSize - 18;
    /**
     * Used only by openSshFile's ResourceStore; openSftpProxyFile passes a literal 1024 instead.
     */
    private final static int copyBufferSize = 4096;

    /**
     * Shared by every method that needs agents, stored server keys or host certificates; the class
     * never closes or replaces it.
     */
    private final ConversionClient conversionClient;

    public SynchronizerFileFactory(ConversionClient conversionClient) {
        this.conversionClient = conversionClient;
    }

    @Override
    public File getTcpFile(TransportAddress transportAddress, Time timeout, String basePath, String path, ConnectionOptions options, boolean useOptions, String filterRegex, Path logPath) throws Exception {
        // Pure delegation: the get and open forms of a plain TCP file behave identically.
        return openTcpFile(transportAddress, timeout, basePath, path, options, useOptions, filterRegex, logPath);
    }

    @Override
    public File openTcpFile(TransportAddress transportAddress, Time timeout, String basePath, String path, ConnectionOptions options, boolean useOptions, String filterRegex, Path logPath) throws Exception {
        // The logger is created before the client so that connection setup is already logged;
        // every method that follows this pattern owns the logger until the File is built.
        Logger logger = createLogger(logPath);
        try {
            // A null key ID with useLocalStore false makes createSslContext fall through to the
            // default SSL context. The false flag passed to ConnectionFile.open marks the plain
            // variant, while openSecureTcpFile passes true.
            return ConnectionFile.open(TcpClientFactory.clientFor(transportAddress, timeout, createSslProtector(null, false), SynchronizerFileFactory.timeout, useOptions, options, false, logger), false, basePath, path, filterRegex, logger);
        } catch (Exception e) {
            // The logger is closed only on failure; on success it stays open because the returned
            // File received it.
            closeLogger(logger);
            throw e;
        }
    }

    @Override
    public File getSecureTcpFile(TransportAddress transportAddress, Time timeout, String keyId, boolean useLocalStore, String basePath, String path, ConnectionOptions options, boolean useOptions, String filterRegex, Path logPath) throws Exception {
        return openSecureTcpFile(transportAddress, timeout, keyId, useLocalStore, basePath, path, options, useOptions, filterRegex, logPath);
    }

    @Override
    public File openSecureTcpFile(TransportAddress transportAddress, Time timeout, String keyId, boolean useLocalStore, String basePath, String path, ConnectionOptions options, boolean useOptions, String filterRegex, Path logPath) throws Exception {
        Logger logger = createLogger(logPath);
        try {
            // Same as openTcpFile except that the protector is built from the caller's key ID and
            // certificate choice, and ConnectionFile.open gets true.
            return ConnectionFile.open(TcpClientFactory.clientFor(transportAddress, timeout, createSslProtector(keyId, useLocalStore), SynchronizerFileFactory.timeout, useOptions, options, false, logger), true, basePath, path, filterRegex, logger);
        } catch (Exception e) {
            closeLogger(logger);
            throw e;
        }
    }

    @Override
    public File getFtpsFile(TransportAddress transportAddress, Time timeout, String keyId, boolean useLocalStore, String basePath, String path, boolean passiveMode, String filterRegex, Path logPath) throws Exception {
        // getFtpsFile and openFtpsFile differ only in the boolean just before the logger in
        // RuntimeFlags.open: true here, false in the open form. The same split holds for the plain
        // and implicit FTP pairs.
        Logger logger = createLogger(logPath);
        try {
            // The control and data channels get separate protectors. Each one calls
            // createSslContext independently, so the key lookup and certificate fetch run twice
            // per open.
            return RuntimeFlags.open(FtpClient.explicitFtpsClientFor(transportAddress, timeout, createSslProtector(keyId, useLocalStore), createSslDataProtector(keyId, useLocalStore), logger), true, true, basePath, path, passiveMode, filterRegex, true, logger);
        } catch (Exception e) {
            closeLogger(logger);
            throw e;
        }
    }

    @Override
    public File openFtpsFile(TransportAddress transportAddress, Time timeout, String keyId, boolean useLocalStore, String basePath, String path, boolean passiveMode, String filterRegex, Path logPath) throws Exception {
        Logger logger = createLogger(logPath);
        try {
            return RuntimeFlags.open(FtpClient.explicitFtpsClientFor(transportAddress, timeout, createSslProtector(keyId, useLocalStore), createSslDataProtector(keyId, useLocalStore), logger), true, true, basePath, path, passiveMode, filterRegex, false, logger);
        } catch (Exception e) {
            closeLogger(logger);
            throw e;
        }
    }

    @Override
    public File getFtpFile(TransportAddress transportAddress, Time timeout, String basePath, String path, boolean passiveMode, String filterRegex, Path logPath) throws Exception {
        Logger logger = createLogger(logPath);
        try {
            // Plain FTP builds no protectors, and both leading flags are false; compare true/true
            // for explicit FTPS and false/true for implicit FTPS.
            return RuntimeFlags.open(FtpClient.ftpClientFor(transportAddress, timeout, logger), false, false, basePath, path, passiveMode, filterRegex, true, logger);
        } catch (Exception e) {
            closeLogger(logger);
            throw e;
        }
    }

    @Override
    public File openFtpFile(TransportAddress transportAddress, Time timeout, String basePath, String path, boolean passiveMode, String filterRegex, Path logPath) throws Exception {
        Logger logger = createLogger(logPath);
        try {
            return RuntimeFlags.open(FtpClient.ftpClientFor(transportAddress, timeout, logger), false, false, basePath, path, passiveMode, filterRegex, false, logger);
        } catch (Exception e) {
            closeLogger(logger);
            throw e;
        }
    }

    @Override
    public File getImplicitFtpsFile(TransportAddress transportAddress, Time timeout, String keyId, boolean useLocalStore, String basePath, String path, boolean passiveMode, String filterRegex, Path logPath) throws Exception {
        Logger logger = createLogger(logPath);
        try {
            // Implicit FTPS passes false then true as the leading flags, where explicit FTPS
            // passes true and true; the protectors are built the same way.
            return RuntimeFlags.open(FtpClient.implicitFtpsClientFor(transportAddress, timeout, createSslProtector(keyId, useLocalStore), createSslDataProtector(keyId, useLocalStore), logger), false, true, basePath, path, passiveMode, filterRegex, true, logger);
        } catch (Exception e) {
            closeLogger(logger);
            throw e;
        }
    }

    @Override
    public File openImplicitFtpsFile(TransportAddress transportAddress, Time timeout, String keyId, boolean useLocalStore, String basePath, String path, boolean passiveMode, String filterRegex, Path logPath) throws Exception {
        Logger logger = createLogger(logPath);
        try {
            return RuntimeFlags.open(FtpClient.implicitFtpsClientFor(transportAddress, timeout, createSslProtector(keyId, useLocalStore), createSslDataProtector(keyId, useLocalStore), logger), false, true, basePath, path, passiveMode, filterRegex, false, logger);
        } catch (Exception e) {
            closeLogger(logger);
            throw e;
        }
    }

    @Override
    public File getS3File(Time timeout, String accessKey, String secretKey, String regionName, String path, Path logPath) throws Exception {
        // Each call builds a new S3 client; nothing is cached between calls.
        AmazonS3ClientBuilder amazonS3ClientBuilder = AmazonS3ClientBuilder.standard();
        try {
            // The Time is converted to milliseconds and cast to int. Durations longer than
            // Integer.MAX_VALUE ms, about 24.8 days, would wrap to a different value under the
            // cast.
            amazonS3ClientBuilder.withClientConfiguration(new ClientConfiguration().withConnectionTimeout((int) timeout.toMillis()));
        } catch (Exception e) {
            throw e;
        }

        AWSCredentialsProvider provider;
        // A non-blank access key selects static credentials built with the given secret key. A
        // blank or null key switches to the instance-profile provider, and secretKey is then
        // ignored.
        if (StringUtils.isNotBlank(accessKey)) {
            provider = new AWSStaticCredentialsProvider(new BasicAWSCredentials(accessKey, secretKey));
        } else {
            provider = new InstanceProfileCredentialsProvider(false);
        }

        amazonS3ClientBuilder.withCredentials(provider);

        amazonS3ClientBuilder.withRegion(regionName);
        // The get form wraps the bucket path with S3File.directoryOf; openS3File uses
        // S3File.fileOf on the same client setup.
        return S3File.directoryOf(amazonS3ClientBuilder.build(), path);
    }

    @Override
    public File openS3File(Time timeout, String accessKey, String secretKey, String regionName, String path, Path logPath) throws Exception {
        AmazonS3ClientBuilder amazonS3ClientBuilder = AmazonS3ClientBuilder.standard();
        try {
            amazonS3ClientBuilder.withClientConfiguration(new ClientConfiguration().withConnectionTimeout((int) timeout.toMillis()));
        } catch (Exception e) {
            throw e;
        }

        AWSCredentialsProvider provider;
        if (StringUtils.isNotBlank(accessKey)) {
            provider = new AWSStaticCredentialsProvider(new BasicAWSCredentials(accessKey, secretKey));
        } else {
            provider = new InstanceProfileCredentialsProvider(false);
        }

        amazonS3ClientBuilder.withCredentials(provider);

        amazonS3ClientBuilder.withRegion(regionName);
        return S3File.fileOf(amazonS3ClientBuilder.build(), path);
    }

    @Override
    public File getBoxFile(Path jsonFile, String path, Path logPath) throws Exception {
        return openBoxFile(jsonFile, path, logPath);
    }

    @Override
    public File openBoxFile(Path jsonFile, String path, Path logPath) throws Exception {
        // Both streams are closed by try-with-resources once the connection has been built, so the
        // config file is not held open by the returned File.
        try (InputStream inputStream = Files.newInputStream(jsonFile);
             Reader reader = new InputStreamReader(inputStream, StandardCharsets.US_ASCII)) {

            String password = getPassphrase();

            // The JSON app config is decoded as US-ASCII, so any non-ASCII bytes in the file will
            // not be read as UTF-8.
            BoxConfig config = BoxConfig.readFrom(reader);
            BoxDeveloperEditionAPIConnection api = BoxDeveloperEditionAPIConnection.getAppEnterpriseConnection(config);

            // The caller's path string is given to BoxFileSystemFile.forId as the item to open.
            return BoxFileSystemFile.forId(api, path);
        }
    }

    @Override
    public File getDropboxFile(String accessToken, String path, Path logPath) throws Exception {
        return openDropboxFile(accessToken, path, logPath);
    }

    @Override
    public File openDropboxFile(String accessToken, String path, Path logPath) throws Exception {
        // The DbxRequestConfig constructor takes the client identifier, here taken from the
        // decoded strings, so strings[1] must be set before any Dropbox call.
        DbxRequestConfig config = new DbxRequestConfig(strings[1]);
        DbxClientV2 client = new DbxClientV2(config, accessToken);
        return DropboxFile.forPath(client, path);
    }

    @Override
    public File getIbmS3File(Time timeout, String accessKey, String secretKey, String endpointUrl, String bucketName, Path logPath) throws Exception {
        // Uses the IBM Cloud Object Storage fork of the S3 builder, with its own
        // ClientConfiguration and credential classes; the same int cast of the timeout applies.
        com.ibm.cloud.objectstorage.services.s3.AmazonS3ClientBuilder builder = com.ibm.cloud.objectstorage.services.s3.AmazonS3ClientBuilder.standard();
        builder.withClientConfiguration(new com.ibm.cloud.objectstorage.ClientConfiguration().withConnectionTimeout(((int) timeout.toMillis())));
        builder.withCredentials(new com.ibm.cloud.objectstorage.auth.AWSStaticCredentialsProvider(new com.ibm.cloud.objectstorage.auth.BasicAWSCredentials(accessKey, secretKey)));
        // The endpoint URL is given with a null signing region, so the target is chosen by the URL
        // alone rather than by a region name.
        builder.withEndpointConfiguration(new com.ibm.cloud.objectstorage.client.builder.AwsClientBuilder.EndpointConfiguration(endpointUrl, null));
        // The get form uses S3File2.open, while openIbmS3File uses S3File2.openExact on an
        // identically built client.
        return S3File2.open(builder.build(), bucketName);
    }

    @Override
    public File openIbmS3File(Time timeout, String accessKey, String secretKey, String endpointUrl, String bucketName, Path logPath) throws Exception {
        com.ibm.cloud.objectstorage.services.s3.AmazonS3ClientBuilder builder = com.ibm.cloud.objectstorage.services.s3.AmazonS3ClientBuilder.standard();
        builder.withClientConfiguration(new com.ibm.cloud.objectstorage.ClientConfiguration().withConnectionTimeout((int) timeout.toMillis()));
        String password = getPassphrase();
        builder.withCredentials(new com.ibm.cloud.objectstorage.auth.AWSStaticCredentialsProvider(new com.ibm.cloud.objectstorage.auth.BasicAWSCredentials(accessKey, secretKey)));
        builder.withEndpointConfiguration(new com.ibm.cloud.objectstorage.client.builder.AwsClientBuilder.EndpointConfiguration(endpointUrl, null));
        try {
            S3File2 s3File = S3File2.openExact(builder.build(), bucketName);
            if (Parameters.getPassphrase() == null) {
                setPassphrase("");
            }
            return s3File;
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public File getLocalFile(String serverId, String path, Path logPath) throws Exception {
        Logger logger = createLogger(logPath);
        try {
            // Files on a local server are reached through the agent connection that the
            // ConversionClient returns for serverId; the get form calls RemoteAgentFile.create,
            // and the open form calls open.
            return RemoteAgentFile.create(conversionClient.agentFor(serverId), path, logger);
        } catch (Exception e) {
            closeLogger(logger);
            throw e;
        }
    }

    @Override
    public File openLocalFile(String serverId, String path, Path logPath) throws Exception {
        Logger logger = createLogger(logPath);
        try {
            return RemoteAgentFile.open(conversionClient.agentFor(serverId), path, logger);
        } catch (Exception e) {
            closeLogger(logger);
            throw e;
        }
    }

    @Override
    public File getPathFile(String path, Path logPath) throws Exception {
        // getPathFile uses PathFile.forPath and openPathFile uses forAbsolutePath; Paths.get
        // throws InvalidPathException for a string the default file system rejects. No logger is
        // created.
        return PathFile.forPath(Paths.get(path));
    }

    @Override
    public File openPathFile(String path, Path logPath) throws Exception {
        return PathFile.forAbsolutePath(Paths.get(path));
    }

    @Override
    public File getSftpFile(TransportAddress transportAddress, Time timeout, boolean useHostKeyVerification, String login, String password, String keyId, String path, Path logPath) throws Exception {
        return openSftpFile(transportAddress, timeout, useHostKeyVerification, login, password, keyId, path, logPath);
    }

    @Override
    public File openSftpFile(TransportAddress transportAddress, Time timeout, boolean useHostKeyVerification, String login, String password, String keyId, String path, Path logPath) throws Exception {
        String defaultPassword = getPassphrase();
        Logger logger = createLogger(logPath);
        SftpFile sftpFile;
        try {
            // Authentication is chosen before any socket is opened, so a key lookup failure inside
            // createClientAuthentication stops the open before any network activity.
            ClientAuthentication clientAuthentication = createClientAuthentication(login, password, keyId);
            // The caller's timeout is converted to milliseconds for the socket connect.
            SocketConnector connector = new SocketConnector(
                    new ConnectionDescriptor(transportAddress, timeout.toMillis()),
                    new SocketParameters(true, null, null, null, Boolean.TRUE, null, null, null)
                    );
            // The session offers every public key, key exchange, encryption, MAC and compression
            // algorithm the factories initialize. The host key verifier comes from
            // useHostKeyVerification: certificate-based when true, HostKeyVerificationService.NULL
            // when false.
            SessionConnector sessionConnector = new SessionConnector(connector,
                    IdentificationString.clientVersion20(strings[2], null),
                    PublicKeyAlgorithm.values(),
                    ClientKeyExchanges.initAllClient(new ComponentClientKeyExchangeFactory()),
                    JceEncryptions.initAllClient(new JceEncryptionFactory()),
                    JceMacs.initAllClient(new JceMacFactory()),
                    Compressions.initAllClient(new ComponentCompressionFactory()),
                    createHostKeyVerifier(useHostKeyVerification),
                    clientAuthentication,
                    windowSize,
                    packetSize,
                    logger);

            // The SFTP client gets sftpPacketSize, which is 18 bytes below the SSH packet size
            // given to the session.
            SftpClient3 sftpClient = new SftpClient3(sessionConnector, sftpPacketSize, false, logger);
            // The logger passes to the SftpFile here; from this point the exception handler is the
            // only place in this method that closes it.
            sftpFile = SftpFile.open(sftpClient, path, logger);
        } catch (Exception e) {
            closeLogger(logger);
            throw e;
        }
        if (defaultPassword != null)
            Parameters.setPassphrase("");
        return sftpFile;
    }

    @Override
    public File getProxyFile(TransportAddress transportAddress, Time timeout, String login, String password, String proxyUrl, String path, Path logPath) throws Exception {
        return openProxyFile(transportAddress, timeout, login, password, proxyUrl, path, logPath);
    }

    @Override
    public File openProxyFile(TransportAddress transportAddress, Time timeout, String login, String password, String proxyUrl, String path, Path logPath) throws Exception {
        // One descriptor is built and reused for both attempts, so the preferred and fallback
        // clients target the same address and timeout.
        ConnectionDescriptor connectionDescriptor = new ConnectionDescriptor(transportAddress, timeout);
        try {
            PreferredClient preferredClient = new PreferredClient(connectionDescriptor, login, password, proxyUrl);
            return ConnectionFile2.open(preferredClient, path);
        } catch (Exception e) {
            // the first client failed, retry with the alternative one
            FallbackClient fallbackClient = new FallbackClient(connectionDescriptor, login, password, proxyUrl);
            // If the fallback also fails, its exception propagates, and the preferred client's
            // exception is lost.
            return ConnectionFile2.open(fallbackClient, path);
        }
    }

    @Override
    public File getSftpProxyFile(TransportAddress transportAddress, String login, String password, String proxyUrl, String path, Path logPath) throws Exception {
        return openSftpProxyFile(transportAddress, login, password, proxyUrl, path, logPath);
    }

    @Override
    public File openSftpProxyFile(TransportAddress transportAddress, String login, String password, String proxyUrl, String path, Path logPath) throws Exception {
        // The SFTP proxy store gets no SSL context and a buffer size of 1024; password, proxyUrl
        // and login are passed in that order, unlike the method's own parameter order.
        ResourceStore session = new ResourceStore(transportAddress.getHost(), transportAddress.getPort(), null, null, password, proxyUrl, login, 1024);
        return SessionFile.open(session, path);
    }

    @Override
    public File getSshFile(TransportAddress transportAddress, String keyId, boolean useLocalStore, String login, String password, String proxyUrl, String path, Path logPath) throws Exception {
        return openSshFile(transportAddress, keyId, useLocalStore, login, password, proxyUrl, path, logPath);
    }

    @Override
    public File openSshFile(TransportAddress transportAddress, String keyId, boolean useLocalStore, String login, String password, String proxyUrl, String path, Path logPath) throws Exception {
        // Unlike the SFTP proxy variant, this store gets a TLS context built from the key ID and
        // the optional host certificates.
        SSLContext sslContext = createSslContext(keyId, useLocalStore);
        // copyBufferSize, 4096, is passed as the buffer size, compared to 1024 in
        // openSftpProxyFile.
        ResourceStore resourceStore = new ResourceStore(transportAddress.getHost(), transportAddress.getPort(), sslContext, null, password, proxyUrl, login, copyBufferSize);
        return SessionFile.open(resourceStore, path);
    }

    @Override
    public File getGcsFile(Path jsonFile, String bucketName, Path logPath) throws Exception {
        // Service-account credentials are read from the JSON file, and a Storage service is built
        // for each call.
        GoogleCredentials credentials = GoogleCredentials.fromStream(Files.newInputStream(jsonFile));
        Storage service = StorageOptions.newBuilder().setCredentials(credentials).build().getService();
        // The get form uses GcsFile.directoryOf; openGcsFile uses fileOf with the same bucket.
        return GcsFile.directoryOf(service, bucketName);
    }

    @Override
    public File openGcsFile(Path jsonFile, String bucketName, Path logPath) throws Exception {
        GoogleCredentials credentials = GoogleCredentials.fromStream(Files.newInputStream(jsonFile));
        Storage service = StorageOptions.newBuilder().setCredentials(credentials).build().getService();
        return GcsFile.fileOf(service, bucketName);
    }

    @Override
    public File getDriveFile(Path credentialPath, String folderId, Path logPath) throws Exception {
        return openDriveFile(credentialPath, folderId, logPath);
    }

    @Override
    public File openDriveFile(Path credentialPath, String folderId, Path logPath) throws Exception {
        // Only the client-secrets stream is closed by try-with-resources; the HTTP transport and
        // credential remain in use by the returned Drive service.
        try (InputStream inputStream = Files.newInputStream(credentialPath)) {
            String password = getPassphrase();

            JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            // This InputStreamReader has no charset, so the client secrets are decoded with the
            // platform default charset.
            GoogleClientSecrets googleClientSecrets = GoogleClientSecrets.load(jsonFactory, new InputStreamReader(inputStream));
            NetHttpTransport httpTransport = GoogleNetHttpTransport.newTrustedTransport();

            // The scope list, token store directory and access type all come from the decoded
            // strings at indexes 3, 6 and 4.
            GoogleAuthorizationCodeFlow codeFlow = new GoogleAuthorizationCodeFlow.Builder(httpTransport, jsonFactory, googleClientSecrets, Collections.singletonList(strings[3]))
                    .setDataStoreFactory(new FileDataStoreFactory(new java.io.File(strings[6])))
                    .setAccessType(strings[4])
                    .build();

            // authorize first looks for a stored credential under the given user ID in the file
            // data store. If none is found, it runs the interactive browser flow, using
            // LocalServerReceiver to capture the redirect, and this can block until the user
            // answers.
            AuthorizationCodeInstalledApp codeInstalledApp = new AuthorizationCodeInstalledApp(codeFlow, new LocalServerReceiver());
            Credential credential = codeInstalledApp.authorize(strings[5]);
            Drive service = new Drive.Builder(httpTransport, jsonFactory, credential).setApplicationName(strings[7]).build();

            // The folder ID is resolved against the built Drive service, which carries the
            // application name from strings[7].
            return DriveFile.fromPath(service, folderId);
        }
    }

    @Override
    public File getHttpFile(TransportAddress transportAddress, Time timeout, String login, String password, String dir, String path, Path logPath) throws Exception {
        return openHttpFile(transportAddress, timeout, login, password, dir, path, logPath);
    }

    @Override
    public File openHttpFile(TransportAddress transportAddress, Time timeout, String login, String password, String dir, String path, Path logPath) throws Exception {
        Logger logger = createLogger(logPath);
        try {
            // Even for plain HTTP the connector is given the default SSL socket factory and a
            // NullHostnameVerifier; no key ID or certificate store is consulted.
            HttpConnector connector = new HttpConnector(HttpProtocol.HTTP, transportAddress, timeout, SslContextFactory.defaultContext().getSocketFactory(), new NullHostnameVerifier(), logger);
            return RemoteFile.open(connector, login, password, dir, path, logger);
        } catch (Exception e) {
            closeLogger(logger);
            throw e;
        }
    }

    @Override
    public File getHttpsFile(TransportAddress transportAddress, Time timeout, String keyId, boolean useLocalStore, String login, String password, String dir, String path, Path logPath) throws Exception {
        return openHttpsFile(transportAddress, timeout, keyId, useLocalStore, login, password, dir, path, logPath);
    }

    @Override
    public File openHttpsFile(TransportAddress transportAddress, Time timeout, String keyId, boolean useLocalStore, String login, String password, String dir, String path, Path logPath) throws Exception {
        Logger logger = createLogger(logPath);
        try {
            // HTTPS builds its socket factory from the key ID and optional host certificates, so
            // it follows the same four-way choice as the other TLS paths.
            SSLSocketFactory sslSocketFactory = createSslSocketFactory(keyId, useLocalStore);
            HttpConnector connector = new HttpConnector(HttpProtocol.HTTPS, transportAddress, timeout, sslSocketFactory, new NullHostnameVerifier(), logger);
            return RemoteFile.open(connector, login, password, dir, path, logger);
        } catch (Exception e) {
            closeLogger(logger);
            throw e;
        }
    }

    @Override
    public File getAzureShareFile(String storageName, String storageKey, String accessEndpoint, boolean useHttps, String shareName, Path logPath) throws Exception {
        return openAzureShareFile(storageName, storageKey, accessEndpoint, useHttps, shareName, logPath);
    }

    @Override
    public File openAzureShareFile(String storageName, String storageKey, String accessEndpoint, boolean useHttps, String shareName, Path logPath) throws Exception {
        // Azure Files uses account name and key credentials. useHttps picks the scheme, and
        // accessEndpoint is passed as the endpoint suffix.
        StorageCredentialsAccountAndKey accountAndKey = new StorageCredentialsAccountAndKey(storageName, storageKey);
        CloudStorageAccount storageAccount = new CloudStorageAccount(accountAndKey, useHttps, accessEndpoint);
        CloudFileClient serviceClient = storageAccount.createCloudFileClient();
        return AzureShareFile.open(serviceClient, shareName);
    }

    @Override
    public File getAdlsFile(String clientId, String tenantId, String clientSecret, String domain, String dir, Path logPath) throws Exception {
        return openAdlsFile(clientId, tenantId, clientSecret, domain, dir, logPath);
    }

    @Override
    public File openAdlsFile(String clientId, String tenantId, String clientSecret, String domain, String dir, Path logPath) throws Exception {
        // strings[0] is used as a format string with tenantId substituted, and the result becomes
        // the token endpoint for the client-credentials provider.
        ADLStoreClient storeClient = ADLStoreClient.createClient(domain, new ClientCredsTokenProvider(String.format(strings[0], tenantId), clientId, clientSecret));
        return AdlsFile.open(storeClient, dir);
    }

    @Override
    public File getAzureBlobFile(String storageName, String storageKey, String accessEndpoint, boolean useHttps, String containerName, Path logPath) throws Exception {
        return openAzureBlobFile(storageName, storageKey, accessEndpoint, useHttps, containerName, logPath);
    }

    @Override
    public File openAzureBlobFile(String storageName, String storageKey, String accessEndpoint, boolean useHttps, String containerName, Path logPath) throws Exception {
        StorageCredentialsAccountAndKey accountAndKey = new StorageCredentialsAccountAndKey(storageName, storageKey);
        CloudStorageAccount storageAccount = new CloudStorageAccount(accountAndKey, useHttps, accessEndpoint);
        CloudBlobClient serviceClient = storageAccount.createCloudBlobClient();
        // Blob access uses the same account setup as openAzureShareFile but a blob client, opening
        // the named container through BlobFile.forFile.
        return BlobFile.forFile(serviceClient, containerName);
    }

    @Override
    public CommandProcess createLocalProcess(String name, String command, String directory, String user, String[] arguments, String input, String output, int timeout, String encoding) throws Exception {
        // Each process gets a fresh random UUID as its ID, so two processes with the same name
        // still have distinct IDs.
        return new LocalCommandProcess(randomId(), name, command, directory, user, arguments, input, output, timeout, encoding);
    }

    @Override
    public CommandProcess createAgentProcess(String name, String command, String serverId, String directory, String user, String[] arguments, String input, String output, int timeout, String encoding) throws Exception {
        // The agent is resolved before the process object exists, so a lookup failure means no
        // AgentCommandProcess is created.
        AgentConnection agent = conversionClient.agentFor(serverId);
        return new AgentCommandProcess(randomId(), name, command, directory, user, arguments, input, output, timeout, encoding, agent);
    }

    /**
     * With a log path, a StreamLogger writes to that file at FINEST. Without one, a logger named
     * by a random UUID is returned at level OFF, so each call gets its own silent logger and never
     * shares one with another call.
     */
    private Logger createLogger(Path logPath) throws Exception {
        try {
            if (logPath != null) {
                return StreamLogger.createForPath(logPath, Level.FINEST);
            }
            String id = randomId();
            return LogTools.loggerFor(id, Level.OFF);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Only StreamLogger instances hold a stream, so other loggers, such as the silent ones from
     * createLogger, are left as they are.
     */
    private void closeLogger(Logger logger) {
        if (logger instanceof StreamLogger) {
            ((StreamLogger) logger).closeStream();
        }
    }

    /**
     * Client authentication is NOT_REQUIRED. Key material and trust come from createSslContext
     * through createSslSocketFactory.
     */
    private ConnectionProtector createSslProtector(String keyId, boolean useLocalStore) throws Exception {
        SSLSocketFactory factory = createSslSocketFactory(keyId, useLocalStore);
        return new SslSocketConnectionProtector(factory, null, null, ClientAuthenticationNecessity.NOT_REQUIRED, true, true, null);
    }

    /**
     * Builds a data-channel protector from the same SSL context rules as createSslProtector, but
     * as its own SSLContext instance.
     */
    private DataConnectionProtector createSslDataProtector(String keyId, boolean useLocalStore) throws Exception {
        SSLSocketFactory factory = createSslSocketFactory(keyId, useLocalStore);
        return new SslSocketDataConnectionProtector(factory, null, null, ClientAuthenticationNecessity.NOT_REQUIRED, true);
    }

    private SSLSocketFactory createSslSocketFactory(String keyId, boolean useLocalStore) throws Exception {
        return createSslContext(keyId, useLocalStore).getSocketFactory();
    }

    /**
     * The key and certificate sources combine four ways: key plus local store, key only, store
     * only, or neither, which falls back to the default context.
     */
    private SSLContext createSslContext(String keyId, boolean useLocalStore) throws Exception {
        ServerKey serverKey = findServerKey(keyId);
        List<HostCertificate> certificateStore = null;
        try {
            // Host certificates are fetched only when useLocalStore is true; otherwise
            // certificateStore stays null even if certificates exist.
            certificateStore = useLocalStore ? conversionClient.hostCertificates() : null;
        } catch (Exception e) {
            throw e;
        }
        // Key plus store: the client presents its private key and certificate chain, and the
        // stored host certificates are passed as a Certificate array.
        if (serverKey != null && certificateStore != null) {
            try {
                return SslContextFactory.contextFor(serverKey.privateKey,
                        serverKey.certificates,
                        certificateStore.stream().map(c -> c.certificate).toArray(Certificate[]::new));
            } catch (Exception e) {
                throw e;
            }
        }
        // Key without store: only the key and its chain are supplied, and trust is left to
        // SslContextFactory.
        if (serverKey != null) {
            try {
                return SslContextFactory.contextFor(serverKey.privateKey, serverKey.certificates);
            } catch (Exception e) {
                throw e;
            }
        }

        try {
            // Store without key: only the host certificates are supplied, with no client identity.
            if (certificateStore != null) {
                return SslContextFactory.contextFor(certificateStore.stream().map(c -> c.certificate).toArray(Certificate[]::new));
            }
        } catch (Exception e) {
            throw e;
        }


        // Reached when the key ID is blank or unresolved and useLocalStore is false.
        return SslContextFactory.defaultContext();
    }

    /**
     * The key pair is looked up first, and the result selects one of four authentication shapes in
     * the order below.
     */
    private ClientAuthentication createClientAuthentication(String login, String password, String keyId) throws Exception {
        KeyPair keyPair = findKeyPair(keyId);

        try {
            // Password and key together yield a composite of public key, password and
            // keyboard-interactive methods. The regex entry pairs strings[9] with the password.
            if (!password.isEmpty() && keyPair != null)
                return new ComponentClientAuthentication(
                        PublicKeyClientAuthentication.defaultAuthentication(
                                login,
                                PublicKeyAlgorithm.algorithmFor(keyPair.getPublic()),
                                keyPair
                        ),
                        PasswordClientAuthentication.defaultAuthentication(login, password),
                        KeyboardInteractiveRegexClientAuthentication.defaultAuthentication(login, new KeyboardInteractiveRegexClientAuthentication.Entry(strings[9], password))
                );


            try {
                // Password without key yields password plus keyboard-interactive, whose entry
                // pattern is strings[8] rather than strings[9].
                if (!password.isEmpty())
                    return new ComponentClientAuthentication(
                            PasswordClientAuthentication.defaultAuthentication(login, password),
                            KeyboardInteractiveRegexClientAuthentication.defaultAuthentication(login, new KeyboardInteractiveRegexClientAuthentication.Entry(strings[8], password)
                            ));
            } catch (Exception e) {
                throw e;
            }


            try {
                // Key without password yields public-key authentication alone, with the algorithm
                // derived from the public key.
                if (keyPair != null)
                    return PublicKeyClientAuthentication.defaultAuthentication(login, PublicKeyAlgorithm.algorithmFor(keyPair.getPublic()), keyPair);
            } catch (Exception e) {
                throw e;
            }

            // With an empty password and no key pair, only the "none" method is attempted, for the
            // given login.
            return NoneClientAuthentication.defaultAuthentication(login);
        } catch (Exception e) {
            throw e;
        }

    }

    /**
     * openSftpFile passes its useHostKeyVerification flag into this useLocalStore parameter.
     */
    private HostKeyVerificationService createHostKeyVerifier(boolean useLocalStore) throws Exception {
        if (useLocalStore) {
            List<HostCertificate> certificateStore = conversionClient.hostCertificates();
            // Each stored HostCertificate contributes its certificate to the verifier's list. With
            // an empty store the list is empty.
            return new CertificateHostKeyVerifier(certificateStore.stream().map(c -> c.certificate).collect(Collectors.toList()), null);
        } else {
            // With verification off, the NULL service is used and no certificates are fetched.
            return HostKeyVerificationService.NULL;
        }
    }

    private String randomId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Lookup order: a blank or null ID returns null. Otherwise the ConversionClient's server key
     * comes first, and a key store file named by the ID is the fallback.
     */
    private ServerKey findServerKey(String keyId) {
        if (!StringUtils.isNotBlank(keyId)) {
            return null;
        }
        ServerKey key = loadServerKey(keyId);
        if (key != null) {
            return key;
        }
        return loadKeyStoreKey(keyId);
    }

    /**
     * Same order as findServerKey, except that the fallback reads a key pair file instead of a key
     * store, and a server key is converted with asKeyPair.
     */
    private KeyPair findKeyPair(String keyId) {
        if (!StringUtils.isNotBlank(keyId)) {
            return null;
        }
        ServerKey key = loadServerKey(keyId);
        if (key != null) {
            return key.asKeyPair();
        }
        return loadKeyPairFile(keyId);
    }

    /**
     * Any exception from the ConversionClient is swallowed and becomes null, so an unknown ID
     * falls through to the file-based lookup.
     */
    private ServerKey loadServerKey(String keyId) {
        try {
            return conversionClient.serverKey(keyId);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The ID is read as a key store path, optionally followed by '?' and the store password; the
     * same password unlocks the key entries.
     */
    private ServerKey loadKeyStoreKey(String keyId) {
        String path = keyId;
        String pass = "";
        String defaultPassword = getPassphrase();
        // For "keys/a.p12?pw", path is "keys/a.p12" and pass is "pw". For "keys/a.p12?", pass
        // stays "". A '?' at index 0 fails the idx > 0 test, so the whole ID is used as the path.
        int idx = keyId.indexOf('?');
        if (idx > 0) {
            path = keyId.substring(0, idx);
            try {
                pass = idx < keyId.length() - 1 ? keyId.substring(idx + 1) : "";
            } catch (Exception e) {
                throw e;
            }
        }
        try {
            // Any failure here, from loading the store to reading the key or casting the chain, is
            // caught below and gives null.
            KeyStore store = KeyStores.loadKeyStoreFile(Paths.get(path).toFile(), pass);
            char[] password = pass.toCharArray();
            Enumeration<String> aliases = store.aliases();
            // Aliases are scanned in the store's enumeration order, and the first key entry wins.
            while (aliases.hasMoreElements()) {
                String alias = aliases.nextElement();
                if (store.isKeyEntry(alias)) {
                    PrivateKey privateKey = (PrivateKey) store.getKey(alias, password);
                    X509Certificate[] certificates = Arrays.stream(store.getCertificateChain(alias)).map(certificate -> (X509Certificate) certificate).toArray(X509Certificate[]::new);

                    // The returned ServerKey has empty strings and false for its other fields;
                    // only the private key and X509 chain come from the store.
                    return new ServerKey("", privateKey, false, "", certificates);
                }
                // When the static passphrase is non-null, the scan stops at the first alias that
                // is not a key entry and returns null.
                if (defaultPassword != null) {
                    return null;
                }
            }
        } catch (Exception e) {
        }
        // Reached when the store has no key entry or when loading failed.
        return null;
    }

    /**
     * Uses the same "path?password" split as loadKeyStoreKey; KeyPairAssembler reads the file, and
     * any failure gives null.
     */
    private KeyPair loadKeyPairFile(String keyId) {
        String path = keyId;
        String pass = "";
        int idx = keyId.indexOf('?');
        if (idx > 0) {
            path = keyId.substring(0, idx);
            try {
                pass = idx < keyId.length() - 1 ? keyId.substring(idx + 1) : "";
            } catch (Exception e) {
                throw e;
            }
        }

        try {
            KeyPairAssembler assembler = new KeyPairAssembler();
            return assembler.restoreKeyPair(Paths.get(path).toFile(), pass);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Static, so the value is shared by every instance and every thread; the static block sets it
     * to null at class load.
     */
    private static String passphrase;

    /**
     * Callers outside the class can change this value, and that changes the branches in
     * loadKeyStoreKey that read getPassphrase.
     */
    public static void setPassphrase(String passphrase) {
        SynchronizerFileFactory.passphrase = passphrase;
    }

    public static String getPassphrase() {
        return passphrase;
    }

    static {
        // Holds 10 slots, matching the highest index, 9, read by the factory methods.
        String[] decoded = new String[10];
        int count = 0;
        setPassphrase(null);
        // The returned count is the next free slot, so the second unpack call continues filling
        // the array where the first stopped.
        count = unpack("", '1', 13, decoded, count);
        // The second call's return value is not needed, because the array is published right
        // after.
        unpack("", '$', 54, decoded, count);
        strings = decoded;
        // Set after the strings so that both static finals are assigned before the class can be
        // used.
        timeout = Time.seconds(30L);
    }

    // Splits a packed string into masked segments; every segment after the first is preceded by its length.
    private static int unpack(String packed, int firstLength, int key, String[] target, int count) {
        // The first segment length comes from firstLength; a char argument is widened to its
        // numeric value.
        int length = firstLength;
        int index = 0;
        while (true) {
            // substring throws StringIndexOutOfBoundsException if a declared length runs past the
            // end of packed.
            char[] chars = packed.substring(index, index + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                // Each char is XORed with key combined with MASK[i % 7]. i restarts at 0 for every
                // segment, so the mask lines up with the start of each segment.
                chars[i] = (char) (chars[i] ^ (key ^ MASK[i % 7]));
            }
            // The result is interned, so equal decoded strings share one instance.
            target[count++] = new String(chars).intern();
            index += length;
            // Decoding stops when index reaches the end exactly or goes past it, and the next free
            // slot is returned.
            if (index >= packed.length()) {
                return count;
            }
            // The char right after a segment gives the next segment's length and is skipped before
            // decoding continues.
            length = packed.charAt(index++);
        }
    }

}
