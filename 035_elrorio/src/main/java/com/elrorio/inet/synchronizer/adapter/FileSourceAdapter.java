/*
 * Builds File handles for many storage back ends (FTP variants, SFTP, WebDAV, S3, IBM COS, Box,
 * Dropbox, Google Cloud Storage, Azure Files and local paths) and creates local or agent-side
 * command processes. Connection-based fetch methods first create a per-call Logger, then build the
 * connection and wrap it in a File; if anything throws, they close that logger and rethrow the
 * same exception. Key entries, certificate lists and agent sessions all come from the delegated
 * Synchronizer. Private helpers build the TLS socket factories, SSH authentication chains and host
 * key verifiers that several fetch methods share. The static initializer fills the labels table
 * and the 30-second timeout before any method runs.
 */
package com.elrorio.inet.synchronizer.adapter;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.box.sdk.BoxConfig;
import com.box.sdk.BoxDeveloperEditionAPIConnection;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.v2.DbxClientV2;
import com.google.auth.oauth2.GoogleCredentials;
import com.google.cloud.storage.Storage;
import com.google.cloud.storage.StorageOptions;
import com.ibm.cloud.objectstorage.client.builder.AwsClientBuilder;
import com.elrorio.inet.ApiClient;
import com.elrorio.inet.Authentication;
import com.elrorio.inet.ChunkStore;
import com.elrorio.inet.Cipher2;
import com.elrorio.inet.CipherSuites;
import com.elrorio.inet.ClientConnector;
import com.elrorio.inet.ClientSession;
import com.elrorio.inet.CompositeAuthentication;
import com.elrorio.inet.HttpConnector;
import com.elrorio.inet.KeyExchangeSet;
import com.elrorio.inet.KeyExchangeSuites;
import com.elrorio.inet.KeyVerifier;
import com.elrorio.inet.KeyboardInteractiveAuthentication;
import com.elrorio.inet.LinkOptionSet;
import com.elrorio.inet.LinkOptions;
import com.elrorio.inet.MacSet;
import com.elrorio.inet.MacSuites;
import com.elrorio.inet.MailMessage;
import com.elrorio.inet.NoneAuthentication;
import com.elrorio.inet.PasswordAuthentication;
import com.elrorio.inet.PromptResponder;
import com.elrorio.inet.PublicKeyAuthentication;
import com.elrorio.inet.SocketProtector;
import com.elrorio.inet.SslSocketProtector;
import com.elrorio.inet.TransferHandler;
import com.elrorio.inet.synchronizer.domain.CommandProcess;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.util.BitRate;
import com.elrorio.util.DelegateHolder;
import com.elrorio.util.Preconditions;
import com.elrorio.util.StringUtils;
import com.elrorio.util.Time;
import com.elrorio.util.log.LogSupport;
import com.elrorio.util.log.SwappableLogger;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.ConnectionProtector;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.socket.SocketConnector;
import com.elrorio.util.net.socket.SocketParameters;
import com.elrorio.util.net.socket.SslSocketConnectionProtector;
import com.elrorio.util.net.ssl.NullHostnameVerifier;
import com.elrorio.util.net.ssl.SslContextFactory;
import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.StorageCredentialsAccountAndKey;
import com.microsoft.azure.storage.file.CloudFileClient;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.cert.Certificate;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLSocketFactory;

/**
 * Every key, certificate and agent session lookup goes through the inherited delegate; the adapter
 * keeps no per-call state of its own beyond the static labels and timeout.
 */
public class FileSourceAdapter extends DelegateHolder<com.elrorio.inet.synchronizer.operation.Synchronizer>
      implements com.elrorio.inet.synchronizer.operation.SynchronizerOperationHandler {
   /**
    * Passed to TransferHandler.connect next to the caller's socketTimeout; fixed at 30 seconds by
    * the static initializer.
    */
   private static final Time timeout;
   /**
    * Filled by the static initializer: index 0 is the Dropbox client identifier, 1 and 3 are the
    * PromptResponder labels for SSH keyboard-interactive, and 2 goes to MailMessage.createDefault
    * for SFTP.
    */
   private static final String[] labels;

   @Override
   public File fetchFromServer(TransportAddress address, Time socketTimeout, String remotePath, String username, BitRate uploadLimit, boolean passive, String user, Path path) throws Exception {
      // On success the logger is passed into the returned File and left open; it is closed only on
      // the failure path below.
      Logger logger = this.createLogger(path);
      try {
         // No key name and no certificates are given to the protector, so it uses the default TLS
         // context; the boolean passed to RemoteFile3.open is false here and true in
         // fetchFromSslServer.
         return RemoteFile3.open(TransferHandler.connect(address, socketTimeout, this.createConnectionProtector(null, false), timeout, passive, uploadLimit, false, logger), false, remotePath, username, user, logger);
      } catch (Exception e) {
         this.closeLogger(logger);
         // The original exception is rethrown unchanged after closing, so callers still see the
         // real cause.
         throw e;
      }
   }

   @Override
   public File fetchFromSslServer(TransportAddress address, Time socketTimeout, String keyName, boolean useCertificates, String username, String user, BitRate uploadLimit, boolean passive, String user1, Path path) throws Exception {
      Logger logger = this.createLogger(path);
      try {
         // Same chain as fetchFromServer, except that the protector's factory comes from the
         // chosen key and certificates and RemoteFile3.open receives true.
         return RemoteFile3.open(TransferHandler.connect(address, socketTimeout, this.createConnectionProtector(keyName, useCertificates), timeout, passive, uploadLimit, false, logger), true, username, user, user1, logger);
      } catch (Exception e) {
         this.closeLogger(logger);
         throw e;
      }
   }

   @Override
   public File fetchFromAccount(String username, String password, Path path) throws Exception {
      Logger logger = this.createLogger(path);
      try {
         // The File is built over the agent session the delegate returns for this username.
         return RemoteFile.create(delegate.agentSession(username), password, logger);
      } catch (Exception e) {
         this.closeLogger(logger);
         throw e;
      }
   }

   @Override
   public File fetchFromSharedAccount(String username, String virtualAccount, Path path) throws Exception {
      Logger logger = this.createLogger(path);
      try {
         // Like fetchFromAccount, but the File is opened by the virtualAccount path through
         // RemoteFile.createByPath.
         return RemoteFile.createByPath(delegate.agentSession(username), virtualAccount, logger);
      } catch (Exception e) {
         this.closeLogger(logger);
         throw e;
      }
   }

   @Override
   public File fetchFromS3(Time socketTimeout, String accessKey, String secretKey, String region, String bucketName, Path path) throws Exception {
      AmazonS3ClientBuilder builder = AmazonS3ClientBuilder.standard();
      // Only the connection timeout comes from socketTimeout, converted to milliseconds and cast
      // to int; US_EAST_1 set here is replaced by the caller's region at the withRegion call
      // below.
      builder = builder.withClientConfiguration((new ClientConfiguration()).withConnectionTimeout((int)socketTimeout.toMillis()))
            .withRegion(Regions.US_EAST_1);
      builder.withCredentials(new AWSStaticCredentialsProvider(new BasicAWSCredentials(accessKey, secretKey)));
      builder = builder.withRegion(region);
      // S3 needs no logger, so the path argument is unused here, as it is in the Box, Dropbox, IBM
      // COS, Google and local fetchers.
      return S3File.open(builder.build(), bucketName);
   }

   @Override
   public File fetchFromBoxConfig(Path boxConfig, String boxFilePath, Path path) throws Exception {
      // Both the stream and the reader are closed when the try ends; the Box connection is built
      // from the config parsed before that, reading the file as US-ASCII.
      try (InputStream in = Files.newInputStream(boxConfig);
            Reader reader = new InputStreamReader(in, StandardCharsets.US_ASCII)) {
         return BoxSyncFile.forPath(BoxDeveloperEditionAPIConnection.getAppEnterpriseConnection(BoxConfig.readFrom(reader)), boxFilePath);
      }
   }

   @Override
   public File fetchFromDropbox(String authToken, String remotePath, Path path) throws Exception {
      // labels[0] is passed as the Dropbox client identifier, and the token is used as given.
      DbxRequestConfig config = new DbxRequestConfig(labels[0]);
      DbxClientV2 client = new DbxClientV2(config, authToken);
      return DropboxFile.create(client, remotePath);
   }

   @Override
   public File fetchFromIbmCos(Time connectionTimeout, String apiKey, String instanceId, String endpointUrl, String bucketName, Path path) throws Exception {
      com.ibm.cloud.objectstorage.services.s3.AmazonS3ClientBuilder builder = com.ibm.cloud.objectstorage.services.s3.AmazonS3ClientBuilder.standard();
      // For IBM COS, apiKey and instanceId take the access-key and secret-key slots of
      // BasicAWSCredentials.
      builder = builder.withClientConfiguration((new com.ibm.cloud.objectstorage.ClientConfiguration()).withConnectionTimeout((int)connectionTimeout.toMillis()))
            .withCredentials(new com.ibm.cloud.objectstorage.auth.AWSStaticCredentialsProvider(new com.ibm.cloud.objectstorage.auth.BasicAWSCredentials(apiKey, instanceId)));
      // A null signing region is passed, leaving endpointUrl as the only location setting.
      builder = builder.withEndpointConfiguration(new AwsClientBuilder.EndpointConfiguration(endpointUrl, null));
      return S3File2.open(builder.build(), bucketName);
   }

   @Override
   public File fetchLocalFile(String file, Path path) throws Exception {
      return LocalFile.fromPath(Paths.get(file));
   }

   @Override
   public File fetchLocalEntry(String file, Path path) throws Exception {
      // Same path conversion as fetchLocalFile, but the File comes from LocalFile.openFile instead
      // of LocalFile.fromPath.
      return LocalFile.openFile(Paths.get(file));
   }

   @Override
   public File fetchFromFtpServer(TransportAddress address, Time socketTimeout, String remotePath, String username, boolean passive, String user, Path path) throws Exception {
      Logger logger = this.createLogger(path);
      try {
         // Plain FTP: ClientConnector.connect gets no protectors, and CancelToken.open receives
         // false.
         return CancelToken.open(ClientConnector.connect(address, socketTimeout, logger), false, remotePath, username, passive, user, logger);
      } catch (Exception e) {
         this.closeLogger(logger);
         throw e;
      }
   }

   @Override
   public File fetchFromFtpServerAuth(TransportAddress address, Time socketTimeout, String keyName, boolean useCertificates, String username, String user, boolean passive, String user1, Path path) throws Exception {
      Logger logger = this.createLogger(path);
      try {
         // Implicit TLS: connectImplicit gets a connection protector and a socket protector, each
         // with its own SSLSocketFactory, so the key entry and certificates are looked up twice;
         // CancelToken.open receives true.
         return CancelToken.open(ClientConnector.connectImplicit(address, socketTimeout, this.createConnectionProtector(keyName, useCertificates), this.createSocketProtector(keyName, useCertificates), logger), true, username, user, passive, user1, logger);
      } catch (Exception e) {
         this.closeLogger(logger);
         throw e;
      }
   }

   @Override
   public File fetchFromFtpServerSecure(TransportAddress address, Time socketTimeout, String keyName, boolean useCertificates, String username, String user, boolean passive, String user1, Path path) throws Exception {
      Logger logger = this.createLogger(path);
      try {
         // Explicit TLS uses connectExplicit with the same two protectors, but CancelToken.open
         // receives false.
         return CancelToken.open(ClientConnector.connectExplicit(address, socketTimeout, this.createConnectionProtector(keyName, useCertificates), this.createSocketProtector(keyName, useCertificates), logger), false, username, user, passive, user1, logger);
      } catch (Exception e) {
         this.closeLogger(logger);
         throw e;
      }
   }

   @Override
   public File fetchFromGoogleStorage(Path credentialsFile, String bucketName, Path path) throws Exception {
      GoogleCredentials credentials;
      try (InputStream in = Files.newInputStream(credentialsFile)) {
         // Credentials are fully read before the stream closes; the storage client is built
         // afterwards from them alone.
         credentials = GoogleCredentials.fromStream(in);
      }
      StorageOptions options = StorageOptions.newBuilder().setCredentials(credentials).build();
      Storage storage = options.getService();
      return CloudStorageFile.open(storage, bucketName);
   }

   @Override
   public File fetchFromWebDav(TransportAddress address, Time socketTimeout, String remotePath, String username, String user, String user1, Path path) throws Exception {
      Logger logger = this.createLogger(path);
      try {
         // ApiClient takes a socket factory and hostname verifier even for HTTP, so the default
         // TLS context's factory is supplied here.
         ApiClient client = new ApiClient(HttpConnector.HTTP, address, socketTimeout, SslContextFactory.defaultContext().getSocketFactory(), new NullHostnameVerifier(), logger);
         return RemoteFile2.open(client, remotePath, username, user, user1, logger);
      } catch (Exception e) {
         this.closeLogger(logger);
         throw e;
      }
   }

   @Override
   public File fetchFromWebDavSecure(TransportAddress address, Time socketTimeout, String keyName, boolean useCertificates, String username, String user, String user1, String user2, Path path) throws Exception {
      Logger logger = this.createLogger(path);
      try {
         SSLSocketFactory socketFactory = this.createSslSocketFactory(keyName, useCertificates);
         // HTTPS, with the factory chosen from keyName and useCertificates.
         ApiClient client = new ApiClient(HttpConnector.HTTPS, address, socketTimeout, socketFactory, new NullHostnameVerifier(), logger);
         return RemoteFile2.open(client, username, user, user1, user2, logger);
      } catch (Exception e) {
         this.closeLogger(logger);
         throw e;
      }
   }

   @Override
   public File fetchFromAzureFiles(String accountName, String accountKey, boolean useHttps, String shareName) throws Exception {
      // Azure Files is reached with account name and key only; useHttps selects the protocol the
      // account's endpoints use, and no logger is created.
      StorageCredentialsAccountAndKey credentials = new StorageCredentialsAccountAndKey(accountName, accountKey);
      CloudStorageAccount account = new CloudStorageAccount(credentials, useHttps);
      CloudFileClient client = account.createCloudFileClient();
      return AzureFile.open(client, shareName);
   }

   @Override
   public File fetchFromSftpServer(TransportAddress address, Time socketTimeout, boolean useKnownHosts, String username, String password, String keyName, String remotePath, Path path) throws Exception {
      // The marker is read before any connection work; only if one was current, and opening
      // succeeded, is Preconditions.setDecoded called below.
      String marker = CancelToken.currentMarker();
      Logger logger = this.createLogger(path);
      ConnectionFile file;
      try {
         Authentication connectionSettings = this.createConnectionSettings(username, password, keyName);
         // ConnectionDescriptor takes the socket timeout in milliseconds.
         ConnectionDescriptor parameters = new ConnectionDescriptor(address, socketTimeout.toMillis());
         SocketParameters args = new SocketParameters(true, null, null, null, true, null, null, null);
         SocketConnector socketConnector = new SocketConnector(parameters, args);
         // The SSH session combines the default cipher, MAC, key exchange and link option sets
         // with the host key verifier and authentication chain built below; 1048576 is 1 MiB and
         // 32768 is 32 KiB.
         ClientSession connector = new ClientSession(socketConnector, MailMessage.createDefault(labels[2], null), CipherSuites.of(new Cipher2()), MacSuites.of(new MacSet()), KeyExchangeSuites.of(new KeyExchangeSet()), LinkOptions.withOptionsBoth(new LinkOptionSet()), this.createCertificateSource(useKnownHosts), connectionSettings, 1048576, 32768, logger);
         ChunkStore store = new ChunkStore(connector, 32750, false, logger);
         // The remote file is opened through the chunk store layered on the session.
         file = ConnectionFile.open(store, remotePath, logger);
      } catch (Exception e) {
         this.closeLogger(logger);
         throw e;
      }

      if (marker != null) {
         // Runs after the try, so a failed open skips it; the failure path only closes the logger.
         Preconditions.setDecoded(new String[3]);
      }

      return file;
   }

   @Override
   public CommandProcess createLocalProcess(String username, String command, String arguments, String workingDirectory, String[] environment, String stdinFilePath, String stdoutFilePath, int executionTimeout, String user) throws Exception {
      // Each process gets a fresh random UUID string as its ID.
      return new LocalCommandProcess(this.generateId(), username, command, arguments, workingDirectory, environment, stdinFilePath, stdoutFilePath, executionTimeout, user);
   }

   @Override
   public CommandProcess createAgentProcess(String id, String name, String username, String command, String arguments, String[] environment, String stdoutFilePath, String stdinFilePath, int executionTimeout, String user) throws Exception {
      // The agent session for this username is resolved first and passed to RemoteCommandProcess
      // as the last argument.
      com.elrorio.inet.synchronizer.operation.AgentSession session = delegate.agentSession(username);
      return new RemoteCommandProcess(this.generateId(), id, name, command, arguments, environment, stdoutFilePath, stdinFilePath, executionTimeout, user, session);
   }

   private String generateId() {
      return UUID.randomUUID().toString();
   }

   /**
    * With a path, logs go to that file at FINEST; without one, a logger named by a random UUID at
    * level OFF is returned, so each call gets a separate logger and nothing is written.
    */
   private Logger createLogger(Path path) throws Exception {
      if (path != null) {
         return SwappableLogger.createPathLogger(path, Level.FINEST);
      }
      return LogSupport.getLoggerAtLevel(UUID.randomUUID().toString(), Level.OFF);
   }

   private void closeLogger(Logger logger) {
      // Only SwappableLogger instances have a stream to close; other loggers are left as they are.
      if (logger instanceof SwappableLogger) {
         ((SwappableLogger)logger).closeStream();
      }

   }

   private ConnectionProtector createConnectionProtector(String keyName, boolean useCertificates) throws Exception {
      SSLSocketFactory socketFactory = this.createSslSocketFactory(keyName, useCertificates);
      // Client authentication is NOT_REQUIRED; the key and trust material come from the factory
      // that createSslSocketFactory chose.
      return new SslSocketConnectionProtector(socketFactory, null, null, ClientAuthenticationNecessity.NOT_REQUIRED, true, true, null);
   }

   private SocketProtector createSocketProtector(String keyName, boolean useCertificates) throws Exception {
      SSLSocketFactory socketFactory = this.createSslSocketFactory(keyName, useCertificates);
      return new SslSocketProtector(socketFactory, null, null, ClientAuthenticationNecessity.NOT_REQUIRED, true);
   }

   /**
    * Combines two optional inputs: a key entry when keyName is not blank and the delegate's
    * certificates when useCertificates is true. Both give a key plus certificates context, key
    * alone a key context, certificates alone a certificates context, and neither the default
    * context; for example, null keyName with useCertificates true takes the
    * contextFor(certificates) branch.
    */
   private SSLSocketFactory createSslSocketFactory(String keyName, boolean useCertificates) throws Exception {
      com.elrorio.inet.synchronizer.operation.key.KeyEntry entry = null;
      if (StringUtils.isNotBlank(keyName)) {
         entry = delegate.keyEntry(keyName);
      }

      List certificateChain = null;
      if (useCertificates) {
         certificateChain = ((com.elrorio.inet.synchronizer.operation.Synchronizer)this.delegate).certificates();
      }

      if (entry != null && certificateChain != null) {
         // The raw List is copied into a Certificate array sized to the list before being handed
         // to the context factory.
         return SslContextFactory.contextFor(entry.keyStore, entry.password, (Certificate[])certificateChain.toArray(new Certificate[certificateChain.size()])).getSocketFactory();
      } else if (entry != null) {
         return SslContextFactory.contextFor(entry.keyStore, entry.password).getSocketFactory();
      } else {
         return certificateChain != null ? SslContextFactory.contextFor((Certificate[])certificateChain.toArray(new Certificate[certificateChain.size()])).getSocketFactory() : SslContextFactory.defaultContext().getSocketFactory();
      }
   }

   /**
    * The key entry is fetched only when keyName is not blank; password must be non-null because
    * isEmpty is called on it.
    */
   private Authentication createConnectionSettings(String username, String password, String keyName) throws Exception {
      com.elrorio.inet.synchronizer.operation.key.KeyEntry keyEntry = null;
      if (StringUtils.isNotBlank(keyName)) {
         keyEntry = delegate.keyEntry(keyName);
      }

      // Key and password give a composite of public key, password and keyboard-interactive
      // (responder labelled labels[1]); password only gives password plus keyboard-interactive
      // (labels[3]); key only gives public key; neither gives NoneAuthentication.
      // Keyboard-interactive prompts are answered with the password.
      return !password.isEmpty() && keyEntry != null ? new CompositeAuthentication(PublicKeyAuthentication.of(username, keyEntry.keyPair()), PasswordAuthentication.of(username, password), KeyboardInteractiveAuthentication.of(username, new PromptResponder(labels[1], password))) : (!password.isEmpty() ? new CompositeAuthentication(PasswordAuthentication.of(username, password), KeyboardInteractiveAuthentication.of(username, new PromptResponder(labels[3], password))) : (keyEntry != null ? PublicKeyAuthentication.of(username, keyEntry.keyPair()) : NoneAuthentication.of(username)));
   }

   private KeyVerifier createCertificateSource(boolean useKnownHosts) throws Exception {
      // With useKnownHosts, host keys are checked by CertificateKeyVerifier against the delegate's
      // certificate list; otherwise KeyVerifier.NOOP is returned.
      if (useKnownHosts) {
         List certificates = ((com.elrorio.inet.synchronizer.operation.Synchronizer)this.delegate).certificates();
         return new CertificateKeyVerifier(certificates, null);
      } else {
         return KeyVerifier.NOOP;
      }
   }

   static {
      // Each data string holds segments: a length character followed by that many encoded characters.
      String[] decoded = new String[4];
      // count indexes the next free slot in decoded, which has room for four strings.
      int count = 0;
      String data = "";
      int dataLength = data.length();
      // The first segment has length 10, the code of '\n'.
      int segmentLength = '\n';
      int position = -1;
      // The key is 82 for the first data string and 72 for the second (set at the reset below).
      int key = 82;
      boolean secondPart = false;

      while (true) {
         // position starts at -1, so this step puts the first segment at index 0 and later steps
         // move past each length character.
         ++position;
         char[] chars = data.substring(position, position + segmentLength).toCharArray();
         int index = 0;
         do {
            int mask;
            // The mask cycles through seven fixed values by index mod 7, and index restarts at 0
            // for every segment.
            switch (index % 7) {
               case 0:
                  mask = 124;
                  break;
               case 1:
                  mask = 82;
                  break;
               case 2:
                  mask = 42;
                  break;
               case 3:
                  mask = 117;
                  break;
               case 4:
                  mask = 47;
                  break;
               case 5:
                  mask = 122;
                  break;
               default:
                  mask = 101;
                  break;
            }
            // Each char is XORed with key ^ mask, so the transform depends on both the current
            // data string and the position within the segment.
            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
         } while (index < chars.length);

         // Strings are stored and interned in order: the first data string's segments first, then
         // the second's.
         decoded[count++] = new String(chars).intern();
         // position now points at the next length character; if it lies inside the data, that
         // char's code becomes the next segment length.
         if ((position += segmentLength) < dataLength) {
            segmentLength = data.charAt(position);
            continue;
         }

         // The loop ends once the second data string is used up; after the first, the state is
         // reset for the second pass.
         if (secondPart) {
            break;
         }

         data = "";
         dataLength = data.length();
         segmentLength = '\n';
         position = -1;
         key = 72;
         secondPart = true;
      }

      // labels and timeout are assigned once here, before any instance method can read them.
      labels = decoded;
      timeout = Time.seconds(30L);
   }
}
