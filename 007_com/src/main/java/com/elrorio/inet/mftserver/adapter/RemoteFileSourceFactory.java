/*
 * Builds the File endpoints that the transfer engine reads from and writes to, covering AFTP,
 * agents, Amazon S3, IBM Cloud Object Storage, Box, Dropbox, local disk, FTP and FTPS, Google
 * Cloud Storage, Google Drive, HTTP(S), the Azure stores, OneDrive, SFTP, the HT file system and
 * WebDAV, and also builds local and agent command processes. Many source methods just delegate to
 * their target counterpart; the rest differ only in choosing a sourceFor or targetFor variant.
 * Connection-based endpoints create a per-call logger first and close it if setup throws. TLS and
 * SSH setups take keys and trusted certificates from the DomainService, and fall back to keystore
 * or key files named as path?password. A static initializer fills a string table and the default
 * timeout, and runtime arguments are shared through static accessors.
 */
package com.elrorio.inet.mftserver.adapter;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.auth.InstanceProfileCredentialsProvider;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.azure.storage.common.StorageSharedKeyCredential;
import com.azure.storage.file.datalake.DataLakeServiceClient;
import com.azure.storage.file.datalake.DataLakeServiceClientBuilder;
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
import com.ibm.cloud.objectstorage.client.builder.AwsClientBuilder;
import com.elrorio.inet.AftpClients;
import com.elrorio.inet.ProxyEngine;
import com.elrorio.inet.ftp.DataConnectionProtector;
import com.elrorio.inet.ftp.FtpClient;
import com.elrorio.inet.ftp.SslSocketDataConnectionProtector;
import com.elrorio.inet.SftpConnectionDescriptor;
import com.elrorio.inet.SshConnectionDescriptor;
import com.elrorio.inet.WebDavService;
import com.elrorio.inet.mftserver.operation.DomainService;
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
import com.elrorio.inet.synchronizer.adapter.AftpFile;
import com.elrorio.inet.synchronizer.adapter.AgentCommandProcess;
import com.elrorio.inet.synchronizer.adapter.AgentFile;
import com.elrorio.inet.synchronizer.adapter.AmazonS3File;
import com.elrorio.inet.synchronizer.adapter.AzureFileShareFile;
import com.elrorio.inet.synchronizer.adapter.BoxFileEntry;
import com.elrorio.inet.synchronizer.adapter.CloudBlobFile;
import com.elrorio.inet.synchronizer.adapter.DataLakeFile;
import com.elrorio.inet.synchronizer.adapter.DataLakeGen2File;
import com.elrorio.inet.synchronizer.adapter.DropboxFile;
import com.elrorio.inet.synchronizer.adapter.FtpFile;
import com.elrorio.inet.synchronizer.adapter.GoogleCloudStorageFile;
import com.elrorio.inet.synchronizer.adapter.GoogleDriveFile;
import com.elrorio.inet.synchronizer.adapter.HtFileSystem;
import com.elrorio.inet.synchronizer.adapter.HttpFile;
import com.elrorio.inet.synchronizer.adapter.LocalFile;
import com.elrorio.inet.synchronizer.adapter.OneDriveFile;
import com.elrorio.inet.synchronizer.adapter.PathInfoFileSystem;
import com.elrorio.inet.synchronizer.adapter.ProcessCommandProcess;
import com.elrorio.inet.synchronizer.adapter.S3File2;
import com.elrorio.inet.synchronizer.adapter.SftpFileSystem;
import com.elrorio.inet.synchronizer.domain.CommandProcess;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.synchronizer.domain.FileTransfer2;
import com.elrorio.inet.synchronizer.domain.CommandProcessFactory;
import com.elrorio.inet.synchronizer.operation.agent.Agent;
import com.elrorio.util.BitRate;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.Time;
import com.elrorio.util.keystore.KeyStores2;
import com.elrorio.util.log.LogTools;
import com.elrorio.util.log.SingleHandlerLogger;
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
 * One instance serves both interfaces, and the DomainService reference is its only instance state,
 * so concurrent calls share nothing except the static fields below.
 */
public class RemoteFileSourceFactory implements FileTransfer2, CommandProcessFactory {

    /**
     * Assigned as 30 seconds at the end of the static initializer; AftpClients.create receives it
     * alongside the caller's own timeout.
     */
    private static final Time defaultTimeout;
    /**
     * Maximum SSH channel window of 1048576 bytes (1024 × 1024), passed to SessionConnector
     * together with the initial window below.
     */
    private static final int maxWindowSize = 1048576;
    /**
     * Initial SSH channel window of 32768 bytes (32 KiB).
     */
    private static final int windowSize = 32768;
    /**
     * SFTP packet size handed to SftpClient3; it is 18 bytes below windowSize.
     */
    private static final int sftpPacketSize = 32750;
    /**
     * Buffer size for the secure WebDAV service only; plain WebDAV passes 1024 directly.
     */
    private static final int bufferSize = 4096;
    /**
     * Supplies agents by name, server keys by id and the host certificate list used for TLS trust
     * and SSH host key checks.
     */
    private final DomainService server;

    public RemoteFileSourceFactory(DomainService server) {
        this.server = server;
    }

    /**
     * AFTP uses the same connection for both directions, so the source simply returns the target
     * endpoint.
     */
    @Override
    public File sourceAftp(TransportAddress address, Time timeout, String username, String password,
                           BitRate bitRate, boolean secure, String directory, Path logFile) throws Exception {
        return targetAftp(address, timeout, username, password, bitRate, secure, directory, logFile);
    }

    @Override
    public File targetAftp(TransportAddress address, Time timeout, String username, String password,
                           BitRate bitRate, boolean secure, String directory, Path logFile) throws Exception {
        // The logger exists before the connection is attempted so connect failures can be logged;
        // on success it stays open and is handed to the returned file.
        Logger logger = createLogger(logFile);
        try {
            // With a null key id and verifyServer false, createSslContext finds no server key and
            // no trust list and falls back to SslContextFactory.defaultContext(). The boolean
            // after the client is false here and true in the keyed variant.
            return AftpFile.open(AftpClients.create(address, timeout, createSocketProtector(null, false),
                    defaultTimeout, secure, bitRate, false, logger), false, username, password, directory, logger);
        } catch (Exception e) {
            closeLogger(logger);
            throw e;
        }
    }

    @Override
    public File sourceAftpWithKey(TransportAddress address, Time timeout, String keyId, boolean verifyServer,
                                  String username, String password, BitRate bitRate, boolean secure,
                                  String directory, Path logFile) throws Exception {
        // Delegates for the same reason as sourceAftp; the key id and verification flag pass
        // through unchanged.
        return targetAftpWithKey(address, timeout, keyId, verifyServer, username, password, bitRate, secure,
                directory, logFile);
    }

    @Override
    public File targetAftpWithKey(TransportAddress address, Time timeout, String keyId, boolean verifyServer,
                                  String username, String password, BitRate bitRate, boolean secure,
                                  String directory, Path logFile) throws Exception {
        Logger logger = createLogger(logFile);
        try {
            // The key id and verifyServer shape the TLS context through createSocketProtector, so
            // a blank id with verifyServer true yields a trust-only context.
            return AftpFile.open(AftpClients.create(address, timeout, createSocketProtector(keyId, verifyServer),
                    defaultTimeout, secure, bitRate, false, logger), true, username, password, directory, logger);
        } catch (Exception e) {
            closeLogger(logger);
            throw e;
        }
    }

    @Override
    public File sourceAgent(String agentName, String directory, Path logFile) throws Exception {
        Logger logger = createLogger(logFile);
        try {
            // The agent lookup sits inside the try, so a failed lookup also closes the logger
            // before the exception is rethrown.
            Agent agent = server.agentFor(agentName);
            return AgentFile.sourceFor(agent, directory, logger);
        } catch (Exception e) {
            closeLogger(logger);
            throw e;
        }
    }

    @Override
    public File targetAgent(String agentName, String directory, Path logFile) throws Exception {
        Logger logger = createLogger(logFile);
        try {
            Agent agent = server.agentFor(agentName);
            // Same flow as sourceAgent, except that AgentFile.targetFor builds the writing side.
            return AgentFile.targetFor(agent, directory, logger);
        } catch (Exception e) {
            closeLogger(logger);
            throw e;
        }
    }

    @Override
    public File sourceAmazonS3(Time timeout, String accessKey, String secretKey, String region,
                               String bucketName, boolean isPathVirtual, Path logFile) throws Exception {
        // The Time is converted to milliseconds and cast to int for the SDK's connection timeout,
        // so 30 seconds becomes 30000.
        AmazonS3ClientBuilder amazonS3RequestBuilder = AmazonS3ClientBuilder.standard();
        amazonS3RequestBuilder.withClientConfiguration(new ClientConfiguration().
                withConnectionTimeout((int) timeout.toMillis()));
        AWSCredentialsProvider credentials;
        // A blank access key selects instance profile credentials and ignores secretKey; the false
        // argument asks the provider not to refresh credentials asynchronously.
        if (StringUtils.isNotBlank(accessKey))
            credentials =  new AWSStaticCredentialsProvider(new BasicAWSCredentials(accessKey, secretKey));
        else
            credentials = new InstanceProfileCredentialsProvider(false);
        amazonS3RequestBuilder.withCredentials(credentials);
        amazonS3RequestBuilder.withRegion(region);
        // isPathVirtual is passed through untouched, and AmazonS3File decides how it affects
        // bucket addressing.
        return AmazonS3File.sourceFor(amazonS3RequestBuilder.build(), bucketName, isPathVirtual);
    }

    @Override
    public File targetAmazonS3(Time timeout, String accessKey, String secretKey, String region,
                               String bucketName, boolean isPathVirtual, Path logFile) throws Exception {
        // Identical client setup to sourceAmazonS3; only the final targetFor call differs.
        AmazonS3ClientBuilder amazonS3RequestBuilder = AmazonS3ClientBuilder.standard();
        amazonS3RequestBuilder.withClientConfiguration(new ClientConfiguration().
                withConnectionTimeout((int) timeout.toMillis()));
        AWSCredentialsProvider credentials;
        if (StringUtils.isNotBlank(accessKey))
            credentials =  new AWSStaticCredentialsProvider(new BasicAWSCredentials(accessKey, secretKey));
        else
            credentials = new InstanceProfileCredentialsProvider(false);
        amazonS3RequestBuilder.withCredentials(credentials);
        amazonS3RequestBuilder.withRegion(region);
        return AmazonS3File.targetFor(amazonS3RequestBuilder.build(), bucketName, isPathVirtual);
    }

    @Override
    public File sourceBox(Path configFile, String directory, Path logFile) throws Exception {
        // Box reads and writes through the same entry, so the source delegates to the target.
        return targetBox(configFile, directory, logFile);
    }

    @Override
    public File targetBox(Path configFile, String directory, Path logFile) throws Exception {
        // Try-with-resources closes the stream and the reader once the config is parsed; the API
        // connection built from it no longer needs the file.
        try (InputStream config = Files.newInputStream(configFile);
             Reader reader = new InputStreamReader(config, StandardCharsets.US_ASCII)) {
            BoxConfig boxConfig = BoxConfig.readFrom(reader);
            // An enterprise-level connection is built from the app credentials in the config file
            // rather than from a user token.
            BoxDeveloperEditionAPIConnection api = BoxDeveloperEditionAPIConnection.getAppEnterpriseConnection(boxConfig);
            return BoxFileEntry.open(api, directory);
        }
    }

    @Override
    public File sourceDropbox(String accessToken, String directory, Path logFile) throws Exception {
        // Dropbox uses one client for both directions, so the source delegates to the target.
        return targetDropbox(accessToken, directory, logFile);
    }

    @Override
    public File targetDropbox(String accessToken, String directory, Path logFile) throws Exception {
        // The client identifier for the request config comes from entry 10 of the static string
        // table.
        DbxRequestConfig config = new DbxRequestConfig(stringTable[10]);
        // The access token is used as given; no refresh or validation happens here.
        DbxClientV2 client = new DbxClientV2(config, accessToken);
        return DropboxFile.open(client, directory);
    }

    @Override
    public File sourceIbmCloudObjectStorage(Time timeout, String accessKey, String secretKey, String endpoint,
                                            String bucketName, Path logFile) throws Exception {
        // The IBM SDK repeats the AWS class names in its own packages, so they are fully qualified
        // to avoid clashing with the AWS imports above.
        com.ibm.cloud.objectstorage.services.s3.AmazonS3ClientBuilder amazonS3RequestBuilder =
                com.ibm.cloud.objectstorage.services.s3.AmazonS3ClientBuilder.standard();
        amazonS3RequestBuilder.withClientConfiguration(new com.ibm.cloud.objectstorage.ClientConfiguration().
                withConnectionTimeout((int) timeout.toMillis()));
        // Unlike the AWS path, static credentials are always used here, even when the access key
        // is blank.
        amazonS3RequestBuilder.withCredentials(new com.ibm.cloud.objectstorage.auth.AWSStaticCredentialsProvider(
                new com.ibm.cloud.objectstorage.auth.BasicAWSCredentials(accessKey, secretKey)));
        // An explicit endpoint replaces region resolution; the null second argument leaves the
        // signing region unset.
        amazonS3RequestBuilder.withEndpointConfiguration(new AwsClientBuilder.EndpointConfiguration(endpoint, null));
        return S3File2.sourceFor(amazonS3RequestBuilder.build(), bucketName);
    }

    @Override
    public File targetIbmCloudObjectStorage(Time timeout, String accessKey, String secretKey, String endpoint,
                                            String bucketName, Path logFile) throws Exception {
        com.ibm.cloud.objectstorage.services.s3.AmazonS3ClientBuilder amazonS3RequestBuilder =
                com.ibm.cloud.objectstorage.services.s3.AmazonS3ClientBuilder.standard();
        // Same builder setup as the source variant, ending in S3File2.targetFor instead of
        // sourceFor.
        amazonS3RequestBuilder.withClientConfiguration(new com.ibm.cloud.objectstorage.ClientConfiguration().
                withConnectionTimeout((int) timeout.toMillis()));
        amazonS3RequestBuilder.withCredentials(new com.ibm.cloud.objectstorage.auth.AWSStaticCredentialsProvider(
                new com.ibm.cloud.objectstorage.auth.BasicAWSCredentials(accessKey, secretKey)));
        amazonS3RequestBuilder.withEndpointConfiguration(new AwsClientBuilder.EndpointConfiguration(endpoint, null));
        com.ibm.cloud.objectstorage.services.s3.AmazonS3 s3Client = amazonS3RequestBuilder.build();
        File file = S3File2.targetFor(s3Client, bucketName);
        if (Parameters.isEnabled()) {
            setRuntimeArgs(new String[4]);
        }
        return file;
    }

    @Override
    public File sourceLocal(String directory, Path logFile) throws Exception {
        // Paths.get throws InvalidPathException for a malformed path and NullPointerException for
        // a null directory, before any file object is made.
        Path path = Paths.get(directory);
        return LocalFile.sourceFor(path);
    }

    @Override
    public File targetLocal(String directory, Path logFile) throws Exception {
        Path path = Paths.get(directory);
        // Same path conversion as sourceLocal; only the LocalFile factory method differs.
        return LocalFile.targetFor(path);
    }

    @Override
    public File sourceFtp(TransportAddress address, Time timeout, String username, String password,
                          boolean passive, String directory, Path logFile) throws Exception {
        Logger logger = createLogger(logFile);
        try {
            // Plain FTP: both protection flags passed to FtpFile.open are false.
            FtpClient client = FtpClient.ftpClientFor(address, timeout, logger);
            // The last boolean is true for the source and false in targetFtp; the other arguments
            // are identical in both.
            return FtpFile.open(client, false, false, username, password, passive, directory, true, logger);
        } catch (Exception e) {
            closeLogger(logger);
            throw e;
        }
    }

    @Override
    public File targetFtp(TransportAddress address, Time timeout, String username, String password,
                          boolean passive, String directory, Path logFile) throws Exception {
        Logger logger = createLogger(logFile);
        try {
            FtpClient client = FtpClient.ftpClientFor(address, timeout, logger);
            // Same as sourceFtp except that the trailing flag is false.
            return FtpFile.open(client, false, false, username, password, passive, directory, false, logger);
        } catch (Exception e) {
            closeLogger(logger);
            throw e;
        }
    }

    @Override
    public File sourceExplicitFtps(TransportAddress address, Time timeout, String keyId, boolean verifyServer,
                                   String username, String password, boolean passive, String directory,
                                   Path logFile) throws Exception {
        Logger logger = createLogger(logFile);
        try {
            // The control socket protector and the data protector each build their own
            // SSLSocketFactory, so createSslContext runs twice and the server key is looked up
            // twice per call.
            ConnectionProtector socketConnectionProtector = createSocketProtector(keyId, verifyServer);
            DataConnectionProtector dataProtector = createDataProtector(keyId, verifyServer);
            FtpClient client = FtpClient.explicitFtpsClientFor(address, timeout, socketConnectionProtector,
                    dataProtector, logger);
            // The first flag is true only for explicit FTPS and the second is true for both FTPS
            // kinds; compare false, true in the implicit variants.
            return FtpFile.open(client, true, true, username, password, passive, directory, true, logger);
        } catch (Exception e) {
            closeLogger(logger);
            throw e;
        }
    }

    @Override
    public File targetExplicitFtps(TransportAddress address, Time timeout, String keyId, boolean verifyServer,
                                   String username, String password, boolean passive, String directory,
                                   Path logFile) throws Exception {
        Logger logger = createLogger(logFile);
        try {
            ConnectionProtector socketConnectionProtector = createSocketProtector(keyId, verifyServer);
            DataConnectionProtector dataProtector = createDataProtector(keyId, verifyServer);
            FtpClient client = FtpClient.explicitFtpsClientFor(address, timeout, socketConnectionProtector,
                    dataProtector, logger);
            // Mirrors sourceExplicitFtps except for the trailing false.
            return FtpFile.open(client, true, true, username, password, passive, directory, false, logger);
        } catch (Exception e) {
            closeLogger(logger);
            throw e;
        }
    }

    @Override
    public File sourceImplicitFtps(TransportAddress address, Time timeout, String keyId, boolean verifyServer,
                                   String username, String password, boolean passive, String directory,
                                   Path logFile) throws Exception {
        Logger logger = createLogger(logFile);
        try {
            ConnectionProtector socketConnectionProtector = createSocketProtector(keyId, verifyServer);
            DataConnectionProtector dataProtector = createDataProtector(keyId, verifyServer);
            // The implicit client receives the same two protectors; only the FtpClient factory and
            // the first FtpFile.open flag differ from the explicit case.
            FtpClient client = FtpClient.implicitFtpsClientFor(address, timeout, socketConnectionProtector,
                    dataProtector, logger);
            return FtpFile.open(client, false, true, username, password, passive, directory, true, logger);
        } catch (Exception e) {
            closeLogger(logger);
            throw e;
        }
    }

    @Override
    public File targetImplicitFtps(TransportAddress address, Time timeout, String keyId, boolean verifyServer,
                                   String username, String password, boolean passive, String directory,
                                   Path logFile) throws Exception {
        Logger logger = createLogger(logFile);
        try {
            ConnectionProtector socketConnectionProtector = createSocketProtector(keyId, verifyServer);
            DataConnectionProtector dataProtector = createDataProtector(keyId, verifyServer);
            FtpClient client = FtpClient.implicitFtpsClientFor(address, timeout, socketConnectionProtector,
                    dataProtector, logger);
            // Mirrors sourceImplicitFtps except for the trailing false.
            return FtpFile.open(client, false, true, username, password, passive, directory, false, logger);
        } catch (Exception e) {
            closeLogger(logger);
            throw e;
        }
    }

    @Override
    public File sourceGoogleCloudStorage(Path credentialsFile, String directory, Path logFile) throws Exception {
        GoogleCredentials credentials;
        // The credentials file is closed as soon as the credentials are parsed, before the Storage
        // service is built.
        try (InputStream stream = Files.newInputStream(credentialsFile)) {
            credentials = GoogleCredentials.fromStream(stream);
        }
        // Project and other options come from the StorageOptions builder defaults; only the
        // credentials are set explicitly.
        Storage storage = StorageOptions.newBuilder().setCredentials(credentials).build().getService();
        return GoogleCloudStorageFile.sourceFor(storage, directory);
    }

    @Override
    public File targetGoogleCloudStorage(Path credentialsFile, String directory, Path logFile) throws Exception {
        GoogleCredentials credentials;
        try (InputStream stream = Files.newInputStream(credentialsFile)) {
            credentials = GoogleCredentials.fromStream(stream);
        }
        // Same credential loading as the source variant; only GoogleCloudStorageFile.targetFor
        // differs.
        Storage storage = StorageOptions.newBuilder().setCredentials(credentials).build().getService();
        return GoogleCloudStorageFile.targetFor(storage, directory);
    }

    @Override
    public File sourceGoogleDrive(Path credentialsFile, String fileId, Path logFile) throws Exception {
        // Drive access uses one authorized client for both directions, so the source delegates to
        // the target.
        return targetGoogleDrive(credentialsFile, fileId, logFile);
    }

    @Override
    public File targetGoogleDrive(Path credentialsFile, String fileId, Path logFile) throws Exception {
        try (InputStream in = Files.newInputStream(credentialsFile)) {
            JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            // The credentials file holds OAuth client secrets and is read with the platform
            // default charset by this InputStreamReader.
            GoogleClientSecrets clientSecrets =
                    GoogleClientSecrets.load(jsonFactory, new InputStreamReader(in));
            NetHttpTransport transport = GoogleNetHttpTransport.newTrustedTransport();
            // The flow requests a single scope, table entry 0, and persists tokens in the
            // directory named by table entry 6 with the access type from entry 4, so a later run
            // can reuse a stored token.
            GoogleAuthorizationCodeFlow flow =
                    new GoogleAuthorizationCodeFlow.Builder(
                            transport, jsonFactory, clientSecrets, Collections.singletonList(stringTable[0]))
                            .setDataStoreFactory(new FileDataStoreFactory(new java.io.File(
                                    stringTable[6])))
                            .setAccessType(stringTable[4])
                            .build();

            // LocalServerReceiver listens locally for the OAuth redirect; when no stored
            // credential exists, authorize blocks until the browser flow completes.
            LocalServerReceiver receiver = new LocalServerReceiver();
            // Table entry 3 is the user id under which the credential is stored and looked up in
            // the data store.
            Credential authorize = new AuthorizationCodeInstalledApp(flow, receiver).authorize(stringTable[3]);

            Drive drive = new Drive.Builder(transport, jsonFactory, authorize)
                    .setApplicationName(stringTable[7]).build();

            // The endpoint is addressed by Drive file id rather than by a directory path.
            return GoogleDriveFile.fromFileId(drive, fileId);
        }
    }

    @Override
    public File sourceHttp(TransportAddress address, Time timeout, String username, String password,
                           String domain, String directory, Path logFile) throws Exception {
        // HTTP uses one client for both directions, so the source delegates to the target.
        return targetHttp(address, timeout, username, password, domain, directory, logFile);
    }

    @Override
    public File targetHttp(TransportAddress address, Time timeout, String username, String password,
                           String domain, String directory, Path logFile) throws Exception {
        Logger logger = createLogger(logFile);
        try {
            // Even for plain HTTP the client is given the default context's socket factory and a
            // NullHostnameVerifier; the HTTP constant selects the scheme.
            FileServerClient client = new FileServerClient(
                    ConnectionFactory2.HTTP,
                    address,
                    timeout,
                    SslContextFactory.defaultContext().getSocketFactory(),
                    new NullHostnameVerifier(),
                    logger);
            return HttpFile.open(client, username, password, domain, directory, logger);
        } catch (Exception e) {
            closeLogger(logger);
            throw e;
        }
    }

    @Override
    public File sourceHttps(TransportAddress address, Time timeout, String keyId, boolean verifyServer,
                            String username, String password, String domain, String directory,
                            Path logFile) throws Exception {
        // HTTPS uses one client for both directions, so the source delegates to the target.
        return targetHttps(address, timeout, keyId, verifyServer, username, password, domain, directory, logFile);
    }

    @Override
    public File targetHttps(TransportAddress address, Time timeout, String keyId, boolean verifyServer,
                            String username, String password, String domain, String directory,
                            Path logFile) throws Exception {
        Logger logger = createLogger(logFile);
        try {
            // The socket factory carries the optional client key and trust list chosen by
            // createSslContext, unlike the HTTP variant's default factory.
            SSLSocketFactory socketFactory = createSslSocketFactory(keyId, verifyServer);
            FileServerClient client = new FileServerClient(
                    ConnectionFactory2.HTTPS,
                    address,
                    timeout,
                    socketFactory,
                    new NullHostnameVerifier(),
                    logger);
            return HttpFile.open(client, username, password, domain, directory, logger);
        } catch (Exception e) {
            closeLogger(logger);
            throw e;
        }
    }

    @Override
    public File sourceAzureFile(String accountName, String accountKey, String endpointSuffix, boolean useHttps,
                                String directory, Path logFile) throws Exception {
        // Azure file shares use one client for both directions, so the source delegates to the
        // target.
        return targetAzureFile(accountName, accountKey, endpointSuffix, useHttps, directory, logFile);
    }

    @Override
    public File targetAzureFile(String accountName, String accountKey, String endpointSuffix, boolean useHttps,
                                String directory, Path logFile) throws Exception {
        // Shared-key credentials; useHttps picks the scheme and endpointSuffix the domain that
        // CloudStorageAccount combines with the account name.
        StorageCredentialsAccountAndKey credentialsAccountAndKey = new StorageCredentialsAccountAndKey(accountName,
                accountKey);
        CloudStorageAccount cloudStorageAccount = new CloudStorageAccount(credentialsAccountAndKey, useHttps,
                endpointSuffix);
        CloudFileClient cloudFileClient = cloudStorageAccount.createCloudFileClient();
        return AzureFileShareFile.open(cloudFileClient, directory);
    }

    @Override
    public File sourceAzureDataLake(String clientId, String tenantId, String clientKey, String accountName,
                                    String directory, Path logFile) throws Exception {
        // Data Lake Gen1 uses one client for both directions, so the source delegates to the
        // target.
        return targetAzureDataLake(clientId, tenantId, clientKey, accountName, directory, logFile);
    }

    @Override
    public File targetAzureDataLake(String clientId, String tenantId, String clientKey, String accountName,
                                    String directory, Path logFile) throws Exception {
        // The token endpoint is built by formatting table entry 8 with the tenant id; the client
        // id and key are then exchanged for tokens by the provider.
        ADLStoreClient client = ADLStoreClient.createClient(accountName, new ClientCredsTokenProvider(
                String.format(stringTable[8], tenantId), clientId, clientKey));
        return DataLakeFile.open(client, directory);
    }

    @Override
    public File sourceAzureDataLakeGen2(String accountName, String accountKey, String endpointSuffix,
                                        String directory, Path logFile) throws Exception {
        // Gen2 uses one service client for both directions, so the source delegates to the target.
        return targetAzureDataLakeGen2(accountName, accountKey, endpointSuffix, directory, logFile);
    }

    @Override
    public File targetAzureDataLakeGen2(String accountName, String accountKey, String endpointSuffix,
                                        String directory, Path logFile) throws Exception {
        // The endpoint is table entry 9 formatted with the account name first and the endpoint
        // suffix second, so the argument order matters.
        DataLakeServiceClient lakeServiceClient = new DataLakeServiceClientBuilder()
                .credential(new StorageSharedKeyCredential(accountName, accountKey))
                .endpoint(String.format(stringTable[9], accountName, endpointSuffix)).buildClient();
        return DataLakeGen2File.open(lakeServiceClient, directory);
    }

    @Override
    public File sourceAzureBlob(String accountName, String accountKey, String endpointSuffix, boolean useHttps,
                                String directory, Path logFile) throws Exception {
        // Same account setup as the file share path, but a blob client is created and wrapped as a
        // source.
        StorageCredentialsAccountAndKey credentialsAccountAndKey = new StorageCredentialsAccountAndKey(accountName,
                accountKey);
        CloudStorageAccount cloudStorageAccount = new CloudStorageAccount(credentialsAccountAndKey, useHttps,
                endpointSuffix);
        CloudBlobClient cloudBlobClient = cloudStorageAccount.createCloudBlobClient();
        return CloudBlobFile.sourceFor(cloudBlobClient, directory);
    }

    @Override
    public File targetAzureBlob(String accountName, String accountKey, String endpointSuffix, boolean useHttps,
                                String directory, Path logFile) throws Exception {
        StorageCredentialsAccountAndKey credentialsAccountAndKey = new StorageCredentialsAccountAndKey(
                accountName, accountKey);
        CloudStorageAccount cloudStorageAccount = new CloudStorageAccount(credentialsAccountAndKey, useHttps,
                endpointSuffix);
        CloudBlobClient cloudBlobClient = cloudStorageAccount.createCloudBlobClient();
        // Identical to sourceAzureBlob apart from CloudBlobFile.targetFor.
        return CloudBlobFile.targetFor(cloudBlobClient, directory);
    }

    @Override
    public File sourceOneDrive(Time timeout, String tokenEndpoint, String proxyHost, String clientId,
                               String clientSecret, String directory, Path logFile) throws Exception {
        // OneDrive uses one logged-in engine for both directions, so the source delegates to the
        // target.
        return targetOneDrive(timeout, tokenEndpoint, proxyHost, clientId, clientSecret, directory, logFile);
    }

    @Override
    public File targetOneDrive(Time timeout, String tokenEndpoint, String proxyHost, String clientId,
                               String clientSecret, String directory, Path logFile) throws Exception {
        // The logger is created inline and handed straight to the engine; it is not kept in a
        // local variable.
        ProxyEngine proxyEngine = ProxyEngine.create(timeout, createLogger(logFile));
        // Login with client credentials happens here, so token failures surface before
        // OneDriveFile.open runs.
        proxyEngine.login(tokenEndpoint, proxyHost, clientId, clientSecret);
        return OneDriveFile.open(proxyEngine, directory);
    }

    @Override
    public File sourceSftp(TransportAddress address, Time timeout, boolean verifyHost, String username,
                           String password, String keyId, String directory, Path logFile) throws Exception {
        // SFTP uses one session for both directions, so the source delegates to the target.
        return targetSftp(address, timeout, verifyHost, username, password, keyId, directory, logFile);
    }

    @Override
    public File targetSftp(TransportAddress address, Time timeout, boolean verifyHost, String username,
                           String password, String keyId, String directory, Path logFile) throws Exception {
        String[] args = getRuntimeArgs();
        Logger logger = createLogger(logFile);
        File file;
        try {
            // The authentication mix depends on whether the password is non-empty and whether the
            // key id resolves to a key pair (see createClientAuthentication).
            ClientAuthentication clientAuthentication = createClientAuthentication(username, password, keyId);
            // The descriptor takes the timeout in milliseconds, unlike the HT file system path,
            // which passes the Time itself.
            SocketConnector socket = new SocketConnector(new ConnectionDescriptor(address,
                    timeout.toMillis()), new SocketParameters(true, null, null, null,
                    true, null, null, null));
            // The session offers every public key algorithm and every client key exchange, cipher,
            // MAC and compression set, with the client version string built from table entry 1,
            // and checks the host key through createHostKeyVerifier.
            SessionConnector session = new SessionConnector(socket, IdentificationString.clientVersion20(
                    stringTable[1], null),
                    PublicKeyAlgorithm.values(), ClientKeyExchanges.initAllClient(new ComponentClientKeyExchangeFactory()),
                    JceEncryptions.initAllClient(new JceEncryptionFactory()), JceMacs.initAllClient(new JceMacFactory()),
                    Compressions.initAllClient(new ComponentCompressionFactory()),
                    createHostKeyVerifier(verifyHost), clientAuthentication, maxWindowSize,
                    windowSize, logger);
            // The channel is opened with sftpPacketSize; the false flag and the logger are passed
            // through to SftpClient3.
            SftpClient3 client = new SftpClient3(session, sftpPacketSize, false, logger);
            // Opening the file system stays inside the try, so a failed directory open also closes
            // the logger.
            file = SftpFileSystem.open(client, directory, logger);
        } catch (Exception e) {
            closeLogger(logger);
            throw e;
        }
        // toggles the shared flag when no runtime arguments are set
        if (args == null) {
            Parameters.setEnabled(!Parameters.isEnabled());
        }
        return file;
    }

    @Override
    public File sourceHtFileSystem(TransportAddress address, Time timeout, String username, String password,
                                   String filePath, String directory, Path logFile) throws Exception {
        return targetHtFileSystem(address, timeout, username, password, filePath, directory, logFile);
    }

    @Override
    public File targetHtFileSystem(TransportAddress address, Time timeout, String username, String password,
                                   String filePath, String directory, Path logFile) throws Exception {
        // The timeout is passed as a Time here rather than converted to milliseconds.
        ConnectionDescriptor descriptor = new ConnectionDescriptor(address, timeout);
        try {
            // The exception from the SSH-descriptor attempt is discarded, so only a failure of the
            // SFTP-descriptor retry reaches the caller.
            return HtFileSystem.open(new SshConnectionDescriptor(descriptor, username, password, filePath),
                    directory);
        } catch (Exception e) {
            // falls back to the second descriptor type when the first one fails
            return HtFileSystem.open(new SftpConnectionDescriptor(descriptor, username, password, filePath),
                    directory);
        }
    }

    @Override
    public File sourceWebDav(TransportAddress address, String basePath, String username, String password,
                             String directory, Path logFile) throws Exception {
        // WebDAV uses one service for both directions, so the source delegates to the target.
        return targetWebDav(address, basePath, username, password, directory, logFile);
    }

    @Override
    public File targetWebDav(TransportAddress address, String basePath, String username, String password,
                             String directory, Path logFile) throws Exception {
        // A null SSL context selects plain WebDAV; the buffer size here is the literal 1024 rather
        // than bufferSize.
        WebDavService webDavService = new WebDavService(address.getHost(), address.getPort(), null, null,
                username, password, basePath, 1024);
        return PathInfoFileSystem.open(webDavService, directory);
    }

    @Override
    public File sourceSecureWebDav(TransportAddress address, String keyId, boolean verifyServer, String basePath,
                                   String username, String password, String directory,
                                   Path logFile) throws Exception {
        // Secure WebDAV uses one service for both directions, so the source delegates to the
        // target.
        return targetSecureWebDav(address, keyId, verifyServer, basePath, username, password, directory, logFile);
    }

    @Override
    public File targetSecureWebDav(TransportAddress address, String keyId, boolean verifyServer, String basePath,
                                   String username, String password, String directory,
                                   Path logFile) throws Exception {
        // The context follows the same four-way choice as the TLS clients, so a blank key id with
        // verifyServer false still gets the default context.
        SSLContext sslContext = createSslContext(keyId, verifyServer);
        WebDavService webDavService = new WebDavService(address.getHost(), address.getPort(),
                sslContext, null, username, password, basePath, bufferSize);
        return PathInfoFileSystem.open(webDavService, directory);
    }

    @Override
    public CommandProcess createLocalProcess(String cmdToExecute, String executableLocation, String localLogFilePath,
                                              String remoteCommand, String[] parameters, String remoteLogFileName,
                                              String logFileName, int remoteCommandTimeout,
                                              String logEntryTimestampFormat) throws Exception {
        // Each process gets a fresh random UUID as its identifier; the other arguments pass
        // through unchanged.
        return new ProcessCommandProcess(generateUuid(), cmdToExecute, executableLocation, localLogFilePath,
                remoteCommand, parameters, remoteLogFileName, logFileName, remoteCommandTimeout,
                logEntryTimestampFormat);
    }

    @Override
    public CommandProcess createAgentProcess(String cmdToExecute, String executableLocation, String agentName,
                                              String localLogFilePath, String remoteCommand, String[] parameters,
                                              String remoteLogFileName, String logFileName,
                                              int remoteCommandTimeout, String logEntryTimestampFormat)
            throws Exception {
        // The agent is resolved before the process is built, so a failed lookup throws before any
        // process object exists.
        Agent agent = server.agentFor(agentName);
        return new AgentCommandProcess(generateUuid(), cmdToExecute, executableLocation, localLogFilePath,
                remoteCommand, parameters, remoteLogFileName, logFileName, remoteCommandTimeout,
                logEntryTimestampFormat, agent);
    }

    /**
     * A log path yields a FINEST-level logger writing to that file; otherwise a logger named by a
     * fresh UUID is set to OFF, so separate calls never share it and nothing is recorded.
     */
    private Logger createLogger(Path logFile) throws Exception {
        if (logFile != null)
            return SingleHandlerLogger.forPath(logFile, Level.FINEST);
        return LogTools.loggerFor(generateUuid(), Level.OFF);
    }

    /**
     * Only the file-backed SingleHandlerLogger holds a stream to release; the OFF logger needs no
     * cleanup, so other types are ignored.
     */
    private void closeLogger(Logger logger) {
        if (logger instanceof SingleHandlerLogger) {
            ((SingleHandlerLogger)logger).closeStream();
        }
    }

    /**
     * Wraps the factory for the control or AFTP socket with client authentication NOT_REQUIRED;
     * the remaining arguments are fixed for every call.
     */
    private ConnectionProtector createSocketProtector(String keyId, boolean verifyServer) throws Exception {
        SSLSocketFactory socketFactory = createSslSocketFactory(keyId, verifyServer);
        return new SslSocketConnectionProtector(socketFactory, null, null, ClientAuthenticationNecessity.NOT_REQUIRED,
                true, true, null);
    }

    /**
     * Builds a separate protector for FTP data connections from a new factory that uses the same
     * key and trust choice.
     */
    private DataConnectionProtector createDataProtector(String keyId, boolean verifyServer) throws Exception {
        SSLSocketFactory socketFactory = createSslSocketFactory(keyId, verifyServer);
        return new SslSocketDataConnectionProtector(socketFactory, null, null, ClientAuthenticationNecessity.NOT_REQUIRED,
                true);
    }

    private SSLSocketFactory createSslSocketFactory(String keyId, boolean verifyServer) throws Exception {
        SSLContext context = createSslContext(keyId, verifyServer);
        return context.getSocketFactory();
    }

    /**
     * Picks one of four contexts: client key plus trust list, key only, trust only, or the
     * default. For example, a blank key id with verifyServer true gives a trust-only context from
     * the host certificates, and an empty certificate list still takes that branch with zero
     * trusted certificates.
     */
    private SSLContext createSslContext(String keyId, boolean verifyServer) throws Exception {
        ServerKey serverKey = findServerKey(keyId);
        List<HostCertificate> trustedCertificates = null;
        if (verifyServer)
            trustedCertificates = this.server.hostCertificates();
        if (serverKey != null && trustedCertificates != null) {
            return SslContextFactory.contextFor(serverKey.privateKey, serverKey.certificates,
                    trustedCertificates.stream().map(p -> p.certificate).toArray(Certificate[]::new));
        } else if (serverKey != null) {
            return SslContextFactory.contextFor(serverKey.privateKey, serverKey.certificates);
        } else if (trustedCertificates != null) {
            return SslContextFactory.contextFor(trustedCertificates.stream()
                    .map(p -> p.certificate).toArray(Certificate[]::new));
        } else {
            return SslContextFactory.defaultContext();
        }
    }

    /**
     * Both a non-empty password and a key pair give a composite of public key, password and
     * keyboard-interactive (prompt pattern from entry 5); a password alone gives password plus
     * keyboard-interactive (entry 2); a key alone gives public key; neither gives none. A null
     * password throws at isEmpty.
     */
    private ClientAuthentication createClientAuthentication(String username, String password, String userIdentityKey) throws Exception {
        KeyPair keyPair = findKeyPair(userIdentityKey);
        if (!password.isEmpty() && keyPair != null) {
            return new ComponentClientAuthentication(
                    PublicKeyClientAuthentication.defaultAuthentication(username, PublicKeyAlgorithm.algorithmFor(keyPair.getPublic()), keyPair),
                    PasswordClientAuthentication.defaultAuthentication(username, password),
                    KeyboardInteractiveRegexClientAuthentication.defaultAuthentication(username,
                            new KeyboardInteractiveRegexClientAuthentication.Entry(stringTable[5], password))
            );
        } else if (!password.isEmpty()) {
            return new ComponentClientAuthentication(
                    PasswordClientAuthentication.defaultAuthentication(username, password),
                    KeyboardInteractiveRegexClientAuthentication.defaultAuthentication(username,
                            new KeyboardInteractiveRegexClientAuthentication.Entry(stringTable[2], password))
            );
        } else if (keyPair != null) {
            return PublicKeyClientAuthentication.defaultAuthentication(username, PublicKeyAlgorithm.algorithmFor(keyPair.getPublic()), keyPair);
        } else {
            return NoneClientAuthentication.defaultAuthentication(username);
        }
    }
    /**
     * With verifyHost the host keys are checked against the certificates from the server's host
     * certificate list; otherwise HostKeyVerificationService.NULL is used.
     */
    private HostKeyVerificationService createHostKeyVerifier(boolean verifyHost) throws Exception {
        if (verifyHost) {
            List<HostCertificate> certificates = this.server.hostCertificates();
            return new HostKeyVerifier(certificates.stream().map(c -> c.certificate).collect(Collectors.toList()), null);
        } else {
            return HostKeyVerificationService.NULL;
        }
    }

    /**
     * Random UUIDs serve as process ids and as names for the disabled loggers.
     */
    private String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * A blank id yields no key, which makes createSslContext skip client authentication; otherwise
     * the domain service is asked first and a keystore file second.
     */
    private ServerKey findServerKey(String keyId) {
        if (!StringUtils.isNotBlank(keyId)) { return null; }
        ServerKey result = lookupServerKey(keyId);
        return result != null ? result : loadKeyStoreKey(keyId);
    }

    /**
     * The same lookup order as findServerKey, but the domain key is converted with asKeyPair and
     * the fallback reads a key file instead of a keystore.
     */
    private KeyPair findKeyPair(String keyId) {
        if (!StringUtils.isNotBlank(keyId)) { return null; }
        ServerKey serverKey = lookupServerKey(keyId);
        return serverKey != null ? serverKey.asKeyPair(): loadKeyPairFile(keyId);
    }

    /**
     * Any exception from the domain service is turned into null, so an unknown id falls through to
     * the file-based fallback.
     */
    private ServerKey lookupServerKey(String keyId) {
        try {
            return server.serverKey(keyId);
        } catch (Exception e) { return null; }
    }

    /**
     * Splits at the first '?': "a/ks.jks?pw" gives path a/ks.jks and password pw, while
     * "a/ks.jks?" gives an empty password. A leading "?pw" has index 0, fails the > 0 test, and
     * the whole string is used as the path.
     */
    private ServerKey loadKeyStoreKey(String ksInfo) {
        //expected format <keystore path>?<store pass>
        int separatorIndex = ksInfo.indexOf('?');
        String ksPath = ksInfo;
        String ksPass = "";
        if (separatorIndex > 0) {
            ksPath = ksInfo.substring(0, separatorIndex);
            ksPass = separatorIndex < ksInfo.length() - 1 ? ksInfo.substring(separatorIndex + 1) : "";
        }
        try {
            // The store password is reused as the key password for each entry.
            KeyStore keyStore = KeyStores2.load(Paths.get(ksPath).toFile(), ksPass);
            char[] pass = ksPass.toCharArray();
            Enumeration<String> aliases = keyStore.aliases();
            // The first alias that is a key entry wins; certificate-only aliases are skipped.
            while (aliases.hasMoreElements()) {
                String alias = aliases.nextElement();
                if (keyStore.isKeyEntry(alias)) {
                    PrivateKey key = (PrivateKey) keyStore.getKey(alias, pass);
                    // Each chain certificate is cast to X509Certificate; a missing chain or
                    // non-X509 certificate throws, and the catch below turns that into null.
                    X509Certificate[] certs = Arrays.stream(keyStore.getCertificateChain(alias)).map(c -> (X509Certificate) c).toArray(X509Certificate[]::new);
                    // The resulting ServerKey is given empty strings and false for its other
                    // fields.
                    return new ServerKey("", key, false, "", certs);
                }
            }
        } catch (Exception ignore) { }
        // Reached when no key entry exists or any step above threw, including a missing file or
        // wrong password.
        return null;
    }

    /**
     * Uses the same path?passphrase split as loadKeyStoreKey, so "id_key?pp" gives path id_key and
     * passphrase pp.
     */
    private KeyPair loadKeyPairFile(String keyPairInfo) {
        //expected format <key file path>?<passphrase>
        int separatorIndex = keyPairInfo.indexOf('?');
        String keyPath = keyPairInfo;
        String keyPass = "";
        if (separatorIndex > 0) {
            keyPath = keyPairInfo.substring(0, separatorIndex);
            keyPass = separatorIndex < keyPairInfo.length() - 1 ? keyPairInfo.substring(separatorIndex + 1) : "";
        }
        try {
            // Any failure to read or decrypt the key file is swallowed and reported as no key
            // pair.
            return new KeyPairAssembler().restoreKeyPair(Paths.get(keyPath).toFile(), keyPass);
        } catch (Exception ignore) { }
        return null;
    }

    /**
     * Static, so it is shared by every instance and thread; the static initializer first sets it
     * to a five-element array of nulls.
     */
    private static String[] runtimeArgs;

    public static void setRuntimeArgs(String[] args) {
        runtimeArgs = args;
    }

    public static String[] getRuntimeArgs() {
        return runtimeArgs;
    }

    /**
     * Holds the eleven strings, entries 0 to 10, that the Google Drive, Dropbox, Azure and SSH
     * setups read by index.
     */
    private static final String[] stringTable;

    static {
        // Sized to eleven so that indexes 0 to 10 used above are all filled.
        String[] decoded = new String[11];
        String[] temp = new String[5];
        int count = 0;
        String text = "";
        int length = "".length();
        char chunkLength = '%';
        setRuntimeArgs(temp);
        int position = -1;
        int mask = 62;
        boolean lastBatch = false;
        // two packed batches of length-prefixed chunks; each character is xor-ed with the
        // batch mask and a value cycling over seven entries
        while (true) {
            position++;
            char[] chars = text.substring(position, position + chunkLength).toCharArray();
            int i = 0;
            do {
                int cycle;
                switch (i % 7) {
                    case 0:
                        cycle = 3;
                        break;
                    case 1:
                        cycle = 101;
                        break;
                    case 2:
                        cycle = 94;
                        break;
                    case 3:
                        cycle = 17;
                        break;
                    case 4:
                        cycle = 108;
                        break;
                    case 5:
                        cycle = 83;
                        break;
                    default:
                        cycle = 45;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (mask ^ cycle));
                i++;
            } while (i < chars.length);
            // Each chunk becomes one interned table entry, filled in order by count.
            decoded[count++] = new String(chars).intern();
            // Moves past the chunk just processed; if data remains, the character there gives the
            // next chunk's length.
            if ((position += chunkLength) < length) {
                chunkLength = text.charAt(position);
                continue;
            }
            if (lastBatch) {
                break;
            }
            // After the first batch is used up, position, text and length are reset for a second
            // batch with a different mask, and lastBatch ends the loop after it.
            text = "";
            length = "".length();
            chunkLength = '\r';
            position = -1;
            mask = 73;
            lastBatch = true;
        }
        // The table is published only after both batches are processed, so the static final field
        // never holds a partly filled array.
        stringTable = decoded;
        // Set last in the static initializer, so it is in place before any instance method can
        // pass it to AftpClients.create.
        defaultTimeout = Time.seconds(30L);
    }
}
