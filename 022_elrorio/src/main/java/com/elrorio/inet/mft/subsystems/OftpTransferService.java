package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.OftpFileTransfer;
import com.elrorio.inet.CertificateMessageType;
import com.elrorio.inet.CmsSigner;
import com.elrorio.inet.CompressionMode;
import com.elrorio.inet.DateFormats;
import com.elrorio.inet.DetailedMessage;
import com.elrorio.inet.EnvelopeMode;
import com.elrorio.inet.ErrorCode;
import com.elrorio.inet.ExtendedMessage;
import com.elrorio.inet.FileFormat;
import com.elrorio.inet.KeyRecordMessage;
import com.elrorio.inet.ReceiptInfo;
import com.elrorio.inet.SecurityLevel;
import com.elrorio.inet.SecurityServices;
import com.elrorio.inet.SizeUtil;
import com.elrorio.inet.filetransfer.DefaultSessionHandler;
import com.elrorio.inet.filetransfer.KeyStoreConfig;
import com.elrorio.inet.filetransfer.MessageEventListener;
import com.elrorio.inet.filetransfer.OftpService;
import com.elrorio.inet.filetransfer.OftpServiceDescriptor;
import com.elrorio.inet.filetransfer.SiteSession;
import com.elrorio.inet.filetransfer.TaggedString;
import com.elrorio.inet.filetransfer.TaggedStringVisitor;
import com.elrorio.inet.filetransfer.TradingPartner;
import com.elrorio.inet.mft.events.DomainAvailableEvent;
import com.elrorio.inet.mft.events.DomainNotAvailableEvent;
import com.elrorio.inet.mft.events.OftpReceiptReceivedEvent;
import com.elrorio.inet.mft.events.OftpReceiptSentEvent;
import com.elrorio.inet.mft.operation.DataStore;
import com.elrorio.inet.mft.operation.DataStoreRegistry;
import com.elrorio.inet.mft.resources.OftpReverseProxyDescriptor;
import com.elrorio.inet.mftserver.operation.ServerContext;
import com.elrorio.util.BaseThreadFactory;
import com.elrorio.util.Clock;
import com.elrorio.util.EventBus;
import com.elrorio.util.EventHandler;
import com.elrorio.util.Parameters;
import com.elrorio.util.RequestHandler;
import com.elrorio.util.EventException;
import com.elrorio.util.Strings;
import com.elrorio.util.io.DataTools;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.keystore.CertificateFormats;
import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.service.AbstractService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.cert.Certificate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public class OftpTransferService extends AbstractService<ServerContext>
    implements DomainAvailableEvent.Handler,
    DomainNotAvailableEvent.Handler,
    TaggedStringVisitor {

  private final OftpMessageManager partnerRegistry;
  private final TradingPartnerService sessionFactory;
  private final DataStoreRegistry operation;
  private final Path workDir;

  private final Map<String, MessageStoreAdapter> domainHandlers;
  private final Logger logger;

  private ExecutorService executor;

  public OftpTransferService(OftpMessageManager partnerRegistry,
      TradingPartnerService sessionFactory, DataStoreRegistry operation, Path workDir) {
    Parameters.assertNotNull(partnerRegistry);
    this.partnerRegistry = partnerRegistry;
    Parameters.assertNotNull(sessionFactory);
    this.sessionFactory = sessionFactory;
    Parameters.assertNotNull(operation);
    this.operation = operation;
    Parameters.assertNotNull(workDir);
    this.workDir = workDir;

    domainHandlers = new ConcurrentHashMap<>();
    logger = Logger.getLogger(messages5[4]);
  }

  @Override
  public void handle(DomainAvailableEvent event, EventBus bus) {
    addDomainHandler(event.domain());
  }

  @Override
  public void handle(DomainNotAvailableEvent event, EventBus bus) {
    domainHandlers.remove(event.domain().getName());
  }

  @Override
  public void visit(TaggedString tag, EventBus bus) throws EventException {
    try {
      TradingPartner target = config.scriptService.getTradingPartner(tag.label, tag.body);
      boolean sslEnabled = target.getOftpData().isSslEnabled();

      String sslKeyAlias = sslEnabled ? target.getOftpData().getSslKeyAlias() : "";
      OftpServiceDescriptor serviceDescriptor = new OftpServiceDescriptor(
          new TransportAddress(target.getHost(), target.getPort()), target.getUsername(), sslKeyAlias,
          sslEnabled, false, false, null);

      String password = target.getPassword();
      boolean secureAuthenticationEnabled = target.getOftpData()
          .isSecureAuthenticationEnabled() && target.getOftpData().getAuthenticationCertificateData()
          .getAliases().length > 0;
      DefaultSessionHandler sessionHandler = new DefaultSessionHandler(password, secureAuthenticationEnabled);
      new OftpService(serviceDescriptor, tag.label, sessionHandler, operation, workDir)
          .start(context);
    } catch (Exception ex) {
      throw new EventException(tag, ex);
    }
  }

  public OftpFileTransfer.Repository getRepository(String domain, TradingPartner partner) {
    MessageStoreAdapter domainHandler = getDomainHandler(domain);
    return OftpRepositoryFactory.forPartner(domainHandler, partner);
  }

  public OftpFileTransfer.Repository getProxyRepository(String domain,
      OftpReverseProxyDescriptor descriptor) {
    MessageStoreAdapter domainHandler = getDomainHandler(domain);
    return OftpRepositoryFactory.forProxyDescriptor(domainHandler, descriptor);
  }

  public MessageEventListener newTransferSession(EventBus eventBus) {
    MessageStoreAdapter messageStorageAdapters = getDomainHandler(eventBus.getName());
    if (messageStorageAdapters == null) {
      addDomainHandler(eventBus);
      messageStorageAdapters = getDomainHandler(eventBus.getName());
    }
    return new MessageEventHandler(eventBus.getName(), messageStorageAdapters, sessionFactory);
  }

  public void processRecord(EventBus eventBus, String messageId) throws Exception {
    MessageStoreAdapter adapter = getDomainHandler(eventBus.getName());

    OftpMessageRecord messageRecord = adapter.findMessageRecord(messageId);
    if (messageRecord instanceof OftpRequestRecord) {
      // logic for upload request
      submitRequest(eventBus, (OftpRequestRecord) messageRecord, adapter);
    } else {
      // logic for receipt upload
      submitReceipt(eventBus, (OftpReceiptRecord) messageRecord, adapter);
    }
  }

  public void sendFile(String domain, TradingPartner sender, TradingPartner recipient,
      String filePath, String fileName, FileFormat messageSubtype, int maxRecordSize, String description)
      throws Exception {
    DataStore dataStore = operation.dataStore(domain);
    Path path = Paths.get(filePath);
    long kbLength = SizeUtil.kilobytesRoundedUp(Files.size(path));

    DetailedMessage message = new DetailedMessage(
        fileName,
        DateFormats.formatDate(Clock.now()),
        "",
        recipient.getOftpData().getDestinationId(),
        sender.getUsername(),
        messageSubtype,
        maxRecordSize,
        kbLength,
        kbLength,
        0L,
        SecurityLevel.NO_SECURITY_SERVICES,
        SecurityServices.NO_SECURITY_SERVICES,
        CompressionMode.NO_COMPRESSION,
        EnvelopeMode.NO_ENVELOPE,
        false,
        description);

    dataStore.store(sender.getOftpData().getDestinationId(), message, path);
  }

  public void sendCertificates(String domain, TradingPartner sender, TradingPartner recipient,
      Certificate[] certificates, CertificateMessageType acknowledgement) throws Exception {
    DataStore dataStore = operation.dataStore(domain);
    Path path = writeCertificatesToTempFile(certificates);
    long kbLength = SizeUtil.kilobytesRoundedUp(Files.size(path));

    DetailedMessage message = new DetailedMessage(
        acknowledgement.code,
        DateFormats.formatDate(Clock.now()),
        "",
        recipient.getOftpData().getDestinationId(),
        sender.getUsername(),
        FileFormat.UNSTRUCTURED_BINARY_FILE,
        0,
        kbLength,
        kbLength,
        0L,
        SecurityLevel.NO_SECURITY_SERVICES,
        SecurityServices.NO_SECURITY_SERVICES,
        CompressionMode.NO_COMPRESSION,
        EnvelopeMode.NO_ENVELOPE,
        false,
        "");

    dataStore.store(sender.getOftpData().getDestinationId(), message, path);
  }

  public void sendResponse(String domain, TradingPartner sender, TradingPartner recipient, OftpRequestRecord request,
      boolean fileReceived, ErrorCode errorCode, String errorDescription) throws Exception {
    DataStore dataStore = operation.dataStore(domain);
    if (fileReceived) {
      ExtendedMessage response = new ExtendedMessage(
          request.getFilename(),
          request.getFileDateString(),
          request.getOriginator(),
          request.getDestination(),
          request.getDestination(),
          errorCode,
          errorDescription,
          request.getFileHash(),
          new byte[0]
      );
      if (request.isSignedResponseRequired()) {
        KeyStoreConfig keyStoreConfig = new KeyStoreConfig(recipient.getOftpData().getReceiptSigningKeyAlias());
        KeyPairRecord keyPairRecord = config.scheduler.dispatch(keyStoreConfig).getKeyPairRecord();

        CmsSigner signer = new CmsSigner(keyPairRecord);
        response = signer.sign(response);
      }
      dataStore.store(sender.getOftpData().getDestinationId(), response);
      return;
    }

    KeyRecordMessage response = new KeyRecordMessage(
        request.getFilename(),
        request.getFileDateString(),
        "",
        request.getOriginator(),
        request.getDestination(),
        request.getFileHash(),
        new byte[0]);

    if (request.isSignedResponseRequired()) {
      KeyStoreConfig keyStoreConfig = new KeyStoreConfig(recipient.getOftpData().getReceiptSigningKeyAlias());
      KeyPairRecord keyPairRecord = config.scheduler.dispatch(keyStoreConfig).getKeyPairRecord();

      CmsSigner signer = new CmsSigner(keyPairRecord);
      response = signer.sign(response);
    }
    dataStore.store(sender.getOftpData().getDestinationId(), response);
  }

  @Override
  protected void actualStart() throws Exception {
    executor = Executors.newCachedThreadPool(BaseThreadFactory.create(messages5[6]));

    logStart();
    registerListeners();
  }

  @Override
  protected void actualStop() {
    unregisterListeners();
    executor.shutdownNow();

    logStop();
  }

  @Override
  protected void actualDispose() {
    logDispose();
  }

  private void registerListeners() {
    config.scheduler.subscribe((EventHandler) this, DomainAvailableEvent.class);
    config.scheduler.subscribe((EventHandler) this, DomainNotAvailableEvent.class);
    config.scheduler.subscribe((RequestHandler) this, TaggedString.class);
  }

  private void unregisterListeners() {
    config.scheduler.unsubscribe((EventHandler) this, DomainAvailableEvent.class);
    config.scheduler.unsubscribe((EventHandler) this, DomainNotAvailableEvent.class);
    config.scheduler.unsubscribe((RequestHandler) this, TaggedString.class);
  }

  private void addDomainHandler(EventBus event) {
    if (!domainHandlers.containsKey(event.getName())) {
      MessageStoreAdapter messageStorageAdapter = new MessageStoreAdapter(this, event, partnerRegistry);
      domainHandlers.put(event.getName(), messageStorageAdapter);
    }
  }

  private MessageStoreAdapter getDomainHandler(String domain) {
    return domainHandlers.get(domain);
  }

  private void submitRequest(EventBus eventBus, OftpRequestRecord messageRecord,
      MessageStoreAdapter adapter) throws Exception {
    validateRequest(messageRecord);

    OftpFileTransfer client = (OftpFileTransfer) adapter.getSession()
        .acquire(new SiteSession(messageRecord.getTradingPartner())).resource;

    try {
      client.setFileFormat(messageRecord.getFileFormat());
      client.setMaxRecordSize(messageRecord.getMaxRecordSize());
      client.setFileDescription(messageRecord.getFileDescription());

      if (Strings.hasText(messageRecord.getDestination())) {
        client.setDestination(messageRecord.getDestination());
      }
    } catch (Exception ex) {
      throw passThrough(ex);
    }

    File file = new File(messageRecord.getFilePath());
    executor.submit(new UploadTask(this, client, file, messageRecord));
  }

  private void submitReceipt(EventBus eventBus, OftpReceiptRecord receiptRecord,
      MessageStoreAdapter adapter) throws Exception {
    validateReceipt(receiptRecord);

    OftpFileTransfer client = (OftpFileTransfer) adapter.getSession()
        .acquire(new SiteSession(receiptRecord.getTradingPartner())).resource;

    ReceiptInfo receipt = receiptRecord.receipt();

    executor.submit(new ReceiptUploadTask(this, client, receipt));
  }

  private void validateRequest(OftpRequestRecord messageRecord) throws Exception {
    try {
      if (messageRecord.getDirection() != MessageDirection.OUTGOING) {
        throw new Exception(messages5[0]);
      }
    } catch (Exception ex) {
      throw passThrough(ex);
    }
    try {
      if (!hasLocalFile(messageRecord)) {
        throw new Exception(messages5[9]);
      }
    } catch (Exception ex) {
      throw passThrough(ex);
    }
  }

  private void validateReceipt(OftpReceiptRecord receiptRecord) throws Exception {
    try {
      if (receiptRecord.getDirection() != MessageDirection.OUTGOING) {
        throw new Exception(messages5[1]);
      }
    } catch (Exception ex) {
      throw passThrough(ex);
    }
  }

  private Path writeCertificatesToTempFile(Certificate[] certificates) throws Exception {
    Path path = Files.createTempFile(workDir, messages5[3], messages5[2]);
    DataTools.writeToSource(certificates, new FileSource(path), CertificateFormats.defaultFormat());
    return path;
  }

  private OftpReceiptReceivedEvent buildReceiptReceivedEvent(String domain, OftpReceiptRecord receiptRecord) {
    return new OftpReceiptReceivedEvent(
        domain,
        receiptRecord.getLocalAddress(),
        receiptRecord.getRemoteAddress(),
        receiptRecord.getUsername(),
        receiptRecord.getOriginator(),
        receiptRecord.getDestination(),
        receiptRecord.getFilename(),
        receiptRecord.getFileDate(),
        receiptRecord.getUserData(),
        receiptRecord.getErrorCreator(),
        receiptRecord.getErrorCode(),
        receiptRecord.getErrorDescription(),
        receiptRecord.getFileHash()
    );
  }

  final OftpReceiptSentEvent buildReceiptSentEvent(String domain, OftpReceiptRecord receiptRecord) {
    return new OftpReceiptSentEvent(
        domain,
        receiptRecord.getLocalAddress(),
        receiptRecord.getRemoteAddress(),
        receiptRecord.getUsername(),
        receiptRecord.getOriginator(),
        receiptRecord.getDestination(),
        receiptRecord.getFilename(),
        receiptRecord.getFileDate(),
        receiptRecord.getUserData(),
        receiptRecord.getErrorCreator(),
        receiptRecord.getErrorCode(),
        receiptRecord.getErrorDescription(),
        receiptRecord.getFileHash()
    );
  }

  private boolean hasLocalFile(OftpRequestRecord record) {
    return !record.getFilePath().isEmpty() && new File(record.getFilePath()).exists();
  }

  private void logStart() {
    if (logger.isLoggable(Level.INFO)) {
      logger.log(Level.INFO, messages5[7]);
    }
  }

  private void logStop() {
    if (logger.isLoggable(Level.INFO)) {
      logger.log(Level.INFO, messages5[5]);
    }
  }

  private void logDispose() {
    if (logger.isLoggable(Level.INFO)) {
      logger.log(Level.INFO, messages5[8]);
    }
  }

  private void logWarning(String message, Throwable t) {
    if (logger.isLoggable(Level.WARNING)) {
      logger.log(Level.WARNING, message, t);
    }
  }

  // Package-level entry points used by the upload tasks.
  static void warn(OftpTransferService service, String message, Throwable t) {
    service.logWarning(message, t);
  }

  static OftpReceiptReceivedEvent receiptReceivedEvent(OftpTransferService service, String domain,
      OftpReceiptRecord receiptRecord) {
    return service.buildReceiptReceivedEvent(domain, receiptRecord);
  }

  private static Exception passThrough(Exception x) {
    return x;
  }

  private static final String[] messages5;

  // Decodes the class's string table.
  static {
    String[] strings = new String[10];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char segmentLength = '"';
    int offset = -1;
    int base = 66;
    boolean lastPart = false;
    while (true) {
      offset++;
      char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
      int index = 0;
      do {
        int key;
        switch (index % 7) {
          case 0:
            key = 21;
            break;
          case 1:
            key = 52;
            break;
          case 2:
            key = 62;
            break;
          case 3:
            key = 25;
            break;
          case 4:
            key = 127;
            break;
          case 5:
            key = 30;
            break;
          default:
            key = 113;
            break;
        }
        chars[index] = (char) (chars[index] ^ (base ^ key));
        index++;
      } while (index < chars.length);
      strings[count++] = new String(chars).intern();
      offset += segmentLength;
      if (offset < packedLength) {
        segmentLength = packed.charAt(offset);
        continue;
      }
      if (lastPart) {
        break;
      }
      packed = "";
      packedLength = "".length();
      segmentLength = '\u001e';
      offset = -1;
      base = 83;
      lastPart = true;
    }
    messages5 = strings;
  }
}
