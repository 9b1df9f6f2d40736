package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.AS2FileTransfer;
import com.elrorio.filetransfer.RemoteDirectory;
import com.elrorio.filetransfer.TransferOperationCancelledException;
import com.elrorio.filetransfer.UploadFileOperation;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.inet.mft.workflow.InterruptibleAction;
import com.elrorio.inet.mft.workflow.TransferAction;
import com.elrorio.inet.mftserver.adapter.DomainAdapter;
import com.elrorio.inet.synchronizer.domain.Account;
import com.elrorio.util.StringUtils;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;

import java.io.File;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

public class TradingPartnerFileUploadAction  extends AbstractTradingPartnerAction implements InterruptibleAction,
  TransferAction {

  private static final String[] strings;

  // Decodes the class's string table from its encoded chunks.
  static {
    String[] decoded = new String[62];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    int chunkLength = '\'';
    int position = -1;
    outer:
    while (true) {
      int key = 107;
      position++;
      String chunk = data.substring(position, position + chunkLength);
      int mode = -1;
      while (true) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
          int mask;
          switch (index % 7) {
            case 0:
              mask = 5;
              break;
            case 1:
              mask = 29;
              break;
            case 2:
              mask = 2;
              break;
            case 3:
              mask = 114;
              break;
            case 4:
              mask = 52;
              break;
            case 5:
              mask = 106;
              break;
            default:
              mask = 100;
              break;
          }
          chars[index] = (char) (chars[index] ^ (key ^ mask));
          index++;
        } while (index < chars.length);
        String value = new String(chars).intern();
        switch (mode) {
          case 0:
            decoded[count++] = value;
            if ((position += chunkLength) < dataLength) {
              chunkLength = data.charAt(position);
              break;
            }
            break outer;
          default:
            decoded[count++] = value;
            if ((position += chunkLength) < dataLength) {
              chunkLength = data.charAt(position);
              continue outer;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0003';
            position = -1;
            break;
        }
        key = 27;
        position++;
        chunk = data.substring(position, position + chunkLength);
        mode = 0;
      }
    }
    strings = decoded;
  }

  protected static final String DESCRIPTION = strings[0];

  protected static final PropertyDescriptor[] DESCRIPTORS = {
    new PropertyDescriptor(strings[5], new PartnerField(strings[29], strings[27], strings[3], strings[24], strings[17], strings[59], strings[60],
            strings[1],
            strings[8], strings[43], strings[57], strings[15], strings[58], strings[35], strings[36], strings[11], strings[37],
            strings[51], strings[41], strings[40], strings[26]), true, false, strings[19]),
    new PropertyDescriptor(strings[20], new FileField(), true, false),
    new PropertyDescriptor(strings[12], new StringField(), false, false),

    new PropertyDescriptor(strings[52], new BooleanField(true), false, false),
    new PropertyDescriptor(strings[14], new BooleanField(false), false, false),
    new PropertyDescriptor(strings[4], new BooleanField(false), true, true),

    new PropertyDescriptor(strings[6],
            new ChoiceField(false, new String[]{strings[31], strings[32], strings[46], strings[21]}), false, true, strings[61]),

    new PropertyDescriptor(strings[25], new StringField(), false, true, strings[10]),

    new PropertyDescriptor(strings[45], new IntegerField(80, 1, 65535, 1), false, true, strings[10]),

    new PropertyDescriptor(strings[30],
            new ChoiceField(new String[]{strings[49], strings[54], strings[39]}), true, true, strings[22]),
    new PropertyDescriptor(strings[2], new BooleanField(true), false, true, strings[18]),

    new PropertyDescriptor(strings[53], new IntegerField(0, 0, 999, 1), true, true, strings[33]),
    new PropertyDescriptor(strings[28], strings[42], new IntegerField(60), true, true, strings[55]),

    new PropertyDescriptor(strings[34], new StringField(), false, true, strings[13]),
    new PropertyDescriptor(strings[50], new BooleanField(false), false, true, strings[13]),
    new PropertyDescriptor(strings[44], new FileField(), false, true),

    ACTION_PRIORITY_DESCRIPTOR,
    TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
    LOG_ACTION_DESCRIPTOR
  };

  protected String localFile;
  protected String remoteDirectory;
  protected boolean overwriteIfFileExists = true;
  protected boolean performChecksum;
  protected boolean deleteOnSuccess;
  protected String as2Subject;
  protected boolean as2ChunkEncodingRequired;

  protected String proxyType;
  protected String proxyHost;
  protected int proxyPort;

  protected UploadFileOperation.TransferStrategy transferStrategy = UploadFileOperation.TransferStrategy.RESUME_AFTER_FIRST_ATTEMPT;

  protected File target;

  protected volatile boolean interrupted;
  protected volatile UploadFileOperation operation;

  public TradingPartnerFileUploadAction() {
    super(strings[48]);
  }

  @Override
  public String getDescription() {
    return strings[7];
  }

  @Override
  public PropertyDescriptor[] getPropertyDescriptors() {
    return DESCRIPTORS;
  }

  public void setLocalFile(String localFile) {
    this.localFile = localFile;
  }

  public void setRemoteDirectory(String remoteDirectory) {
    this.remoteDirectory = remoteDirectory;
  }

  public void setOverwriteIfFileExists(boolean overwriteIfFileExists) {
    this.overwriteIfFileExists = overwriteIfFileExists;
  }

  public void setPerformChecksum(boolean performChecksum) {
    this.performChecksum = performChecksum;
  }

  public void setDeleteOnSuccess(boolean deleteOnSuccess) {
    this.deleteOnSuccess = deleteOnSuccess;
  }

  public void setAs2Subject(String as2Subject) {
    this.as2Subject = as2Subject;
  }

  public void setAs2ChunkEncodingRequired(boolean as2ChunkEncodingRequired) {
    this.as2ChunkEncodingRequired = as2ChunkEncodingRequired;
  }

  public void setProxyType(String proxyType) {
    this.proxyType = proxyType;
  }

  public void setProxyHost(String proxyHost) {
    this.proxyHost = proxyHost;
  }

  public void setProxyPort(int proxyPort) {
    this.proxyPort = proxyPort;
  }

  @Override
  public void interrupt() {
    interrupted = true;

    UploadFileOperation operation = this.operation;
    if (operation != null) operation.cancel();
  }

  @Override
  public void reset() {
    this.interrupted = false;
    this.transferStrategy = UploadFileOperation.TransferStrategy.ALWAYS_RESUME;
  }

  @Override
  public int plannedTransfers() {
    return 1;
  }

  @Override
  protected void execute() throws Exception {
    TradingPartner tp = domain.getTradingPartner(partner);
    if (strings[38].equalsIgnoreCase(tp.getProtocol()) ||
            strings[56].equalsIgnoreCase(tp.getProtocol())) {

      DomainAdapter adapter = new DomainAdapter(domain);
      Account local = AccountsFactory.accountFor("", domain);
      Account remote = AccountsFactory.accountFor(tp.getName(), domain);

      try (com.elrorio.inet.synchronizer.domain.File sourceFile = local.fileFor(adapter, localFile, StringUtils.isNotEmpty(debugFile) ? Paths.get(debugFile) : null)) {
        try (com.elrorio.inet.synchronizer.domain.File remoteDirectory = remote.directoryFor(adapter, this.remoteDirectory, StringUtils.isNotEmpty(debugFile) ? Paths.get(debugFile) : null)) {
          try (com.elrorio.inet.synchronizer.domain.File targetFile = remoteDirectory.resolveFile(sourceFile.name())) {
            if (overwriteIfFileExists || !targetFile.exists()) {
              long length = sourceFile.copyTo(targetFile, 0L, new AtomicBoolean(false),
                      com.elrorio.inet.synchronizer.domain.File.CopyProgressListener.NULL);
              domain.getEventBus().post(new ExternalFileUploadEvent(
                      domain.getDomainName(),
                      partner,
                      "",
                      0,
                      Paths.get(localFile).getFileName().toString(),
                      localFile,
                      length,
                      false,
                      new HashMap<>()
              ));

              if (deleteOnSuccess) {
                try {
                  sourceFile.delete();
                } catch (Exception e) {
                  logger.log(Level.WARNING, String.format(strings[16], sourceFile.name()));
                }
              }
              setSuccessMessage();
            } else {
              setFileExistsMessage();
            }
          }
        }
      }
      return;
    }
    init();

    try {
      connect();

      assertFileUploadAllowed();
      initOperation();
      runOperation();

      setSuccessMessage();
    } catch (TransferOperationCancelledException e) {
      throw new ActionInterruptedException(this);
    } catch (FileExistsException e) {
      setFileExistsMessage();
    } finally {
      cleanup();
    }
  }

  protected void init() throws Exception {
    initClient();

    this.client.setChecksumVerificationRequired(performChecksum);
    this.client.setPreserveFileUploadTimestamp(true);

    if (this.client instanceof AS2FileTransfer) {
      AS2FileTransfer fileTransfer = (AS2FileTransfer)this.client;
      fileTransfer.setSubject(this.as2Subject);
      fileTransfer.setChunkEncodingRequired(as2ChunkEncodingRequired);
    }

    if (this.proxyType != null && !strings[47].equalsIgnoreCase(this.proxyType)) {
      if (this.proxyHost != null) {
        this.client.setProxyType(this.proxyType);
        this.client.setProxyHost(this.proxyHost, this.proxyPort);
      }
    }

    target = new File(localFile);
  }

  protected void assertFileUploadAllowed() throws Exception {
    if (!overwriteIfFileExists) {
      if (client.exists(remoteDirectory + "" + target.getName()))
        throw new FileExistsException();
    }
  }

  protected void initOperation() {
    this.operation = new UploadFileOperation(
        postConnectOperation,
        target,
        remoteDirectory != null && !remoteDirectory.isEmpty()
            ? new RemoteDirectory.PathDirectory(this.remoteDirectory)
            : new RemoteDirectory.CurrentDirectory(),
        null,
        transferStrategy,
        retryLimit,
        retryInterval,
        deleteOnSuccess,
        new UploadFileOperation.NullListener()
    );

  }

  protected void runOperation() throws Exception {
    if (interrupted) throw new ActionInterruptedException(this);

    this.operation.applyTo(this.client);
  }

  protected void setSuccessMessage() {
    this.resultMessage = String.format(strings[23], this.localFile);
  }

  private void setFileExistsMessage() {
    this.resultMessage = String.format(strings[9], this.localFile);
  }

}
