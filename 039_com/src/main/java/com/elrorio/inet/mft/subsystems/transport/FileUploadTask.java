package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.mft.KeyManagerRequest;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.ApplicationFactory;
import com.elrorio.inet.vfs.LocalFile;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.pgp.Encrypter;
import com.elrorio.pgp.PgpFactory;
import com.elrorio.pgp.impl.DefaultPgpFactory;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.IoUtils;
import com.elrorio.util.net.TransportAddress;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPPublicKeyRingCollection;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;

public class FileUploadTask implements Runnable, FileKeyProvider.Handler, ServerKeyProvider.Handler {

  private final EventContext eventContext;
  private final TransportAddress sourceAddress;
  private final TransportAddress destinationAddress;
  private final String userLogin;
  private final Account account;
  private final ApplicationFactory directory;
  private final VirtualFile sourceFile;
  private final long startOffset;
  private final long byteCount;
  private final Map<String, Object> attributes;
  private final ExecutorService executor;
  private final Logger logger;

  private VirtualFile targetFile;
  private InputStream inputStream;
  private OutputStream outputStream;
  private PGPPublicKey publicKey;
  private Encrypter encrypter;

  private static final String[] strings;

  // Decodes the string constants used by this class.
  static {
    String[] decoded = new String[6];
    int count = 0;
    String[] blocks = {"", ""};
    char[] firstLengths = {'5', '\u0006'};
    int[] keys = {25, 7};
    int[] mask = {96, 53, 103, 55, 56, 36, 76};
    for (int block = 0; block < blocks.length; block++) {
      String data = blocks[block];
      int dataLength = data.length();
      char chunkLength = firstLengths[block];
      int position = -1;
      while (true) {
        position++;
        char[] chars = data.substring(position, position + chunkLength).toCharArray();
        int charIndex = 0;
        do {
          chars[charIndex] = (char) (chars[charIndex] ^ (keys[block] ^ mask[charIndex % 7]));
          charIndex++;
        } while (charIndex < chars.length);
        decoded[count++] = new String(chars).intern();
        position += chunkLength;
        if (position >= dataLength) {
          break;
        }
        chunkLength = data.charAt(position);
      }
    }
    strings = decoded;
  }

  public FileUploadTask(
    EventContext eventContext, OperationContext2 context, VirtualFile sourceFile, long startOffset, long byteCount,
    Map<String, Object> attributes, ExecutorService executor) {

    Parameters.assertNotNull(eventContext);

    this.eventContext = eventContext;
    this.sourceAddress = context.localAddress;
    this.destinationAddress = context.remoteAddress;
    this.userLogin = context.userName;
    this.account = context.account;
    this.directory = context.fileSystem;

    Parameters.assertNotNull(sourceFile);

    this.sourceFile = sourceFile;
    this.startOffset = startOffset;
    this.byteCount = byteCount;

    Parameters.assertNotNull(attributes);

    this.attributes = attributes;

    Parameters.assertNotNull(executor);

    this.executor = executor;
    this.logger = Logger.getLogger(strings[5]);

    if (Parameters.getFlags() != null) {
      SessionStateListener.setStoredPath("");
    }
  }

  @Override
  public void run() {
    try {
      prepare();
      encryptAndSend();
      notifySuccess();

    } catch (Throwable e) {
      logFailure(e);
      notifyFailure();

    } finally {
      cleanup();
    }
  }

  public void start() {
    executor.submit(this);
  }

  @Override
  public FileUploadTask handle(FileKeyProvider keyProvider) throws Exception {
    VirtualFile pgpKey = directory.getItem(keyProvider.getFile());

    InputStream stream = pgpKey.openInputStream(0L);
    try {

      InputStream decoderStream = PGPUtil.getDecoderStream(stream);
      PGPPublicKeyRingCollection keyCollection =
        new PGPPublicKeyRingCollection(decoderStream, new JcaKeyFingerprintCalculator());

      for (Iterator<PGPPublicKeyRing> ringsIter = keyCollection.getKeyRings(); ringsIter.hasNext(); ) {
        for (Iterator<PGPPublicKey> keysIter = ringsIter.next().getPublicKeys(); keysIter.hasNext(); ) {
          PGPPublicKey key = keysIter.next();
          if (key.isEncryptionKey()) {
            this.publicKey = key;
            return this;
          }
        }
      }

      throw new Exception(String.format(strings[1], keyProvider.getFile()));

    } finally {
      IoUtils.closeQuietly(stream);
    }
  }

  @Override
  public FileUploadTask handle(ServerKeyProvider keyProvider) throws Exception {
    String keyId = keyProvider.getKeyAlias();
    try {
      this.publicKey = eventContext.post(new KeyManagerRequest()).getKeyManager().findEncryptionKey(keyId);

      if (publicKey == null) {
        throw new Exception(String.format(strings[0], keyId));
      }

      return this;
    } catch (Exception e) {
      throw passThrough(e);
    }
  }

  private void prepare() throws Exception {
    resolveTargetFile();
    openSourceStream();
    openTargetStream();
    createEncrypter();
  }

  private void encryptAndSend() throws Exception {
    encrypter.encrypt(inputStream, sourceFile.getSize(), outputStream, sourceFile.getName());
    outputStream.flush();

    closeStreams();
    sourceFile.delete(FileUploadTask.sendEnabled, FileUploadTask.closeOnFinish);
  }

  private void notifySuccess() {
    eventContext.post(
      new FileUploadEvent(
        eventContext.getName(),
        sourceAddress, destinationAddress, userLogin, account, targetFile, startOffset, byteCount, attributes, true));
  }

  private void notifyFailure() {
    eventContext.post(
      new FileUploadEvent(
        eventContext.getName(),
        sourceAddress, destinationAddress, userLogin, account, sourceFile, startOffset, byteCount, attributes, false));
  }

  private void logFailure(Throwable throwable) {
    if (logger.isLoggable(Level.WARNING)) {
      logger.log(Level.WARNING, strings[3], throwable);
    }
  }

  private void cleanup() {
    closeStreams();
  }

  private void resolveTargetFile() throws Exception {
    String remotePath = VfsPaths.parent(sourceFile.getPath());
    VirtualFile remoteDir = directory.getItem(remotePath);
    targetFile = directory.getItem(
      remoteDir.getChild(String.format(strings[2], sourceFile.getName())).getPath());
  }

  private void openSourceStream() throws Exception {
    inputStream = sourceFile.openInputStream(0L);
  }

  private void openTargetStream() throws Exception {
    outputStream = targetFile.openOutputStream(0L, true);
  }

  private void createEncrypter() throws Exception {
    registerKeyProvider();
    encrypter = pgpFactory.createEncrypter(publicKey, null, "", false, true, true);
  }

  private void closeStreams() {
    IoUtils.closeQuietly(inputStream);
    IoUtils.closeQuietly(outputStream);
  }

  private void registerKeyProvider() throws Exception {
    LocalFile localFile = (LocalFile) sourceFile;
    localFile.getEncryptionSettings().getKeyProvider().accept(this);
  }

  private static Exception passThrough(Exception e) {
    return e;
  }

  private static final String pgpKeyName = strings[4];
  private static final PgpFactory pgpFactory = new DefaultPgpFactory();
  private static final boolean sendEnabled = true;
  private static final boolean closeOnFinish = true;
}
