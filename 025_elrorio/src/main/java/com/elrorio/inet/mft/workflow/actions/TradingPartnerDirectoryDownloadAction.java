package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.DownloadDirectoryOperation;
import com.elrorio.filetransfer.TransferOperationCancelledException;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.workflow.InterruptibleAction;
import com.elrorio.inet.mft.workflow.TransferAction;
import com.elrorio.inet.mftserver.adapter.DomainAdapter;
import com.elrorio.inet.synchronizer.domain.CommandProcess;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.synchronizer.domain.PartnerAccounts;
import com.elrorio.inet.synchronizer.domain.Schedule;
import com.elrorio.inet.synchronizer.domain.Synchronization;
import com.elrorio.inet.synchronizer.domain.SynchronizationAbortException;
import com.elrorio.inet.synchronizer.domain.SynchronizationListener;
import com.elrorio.inet.synchronizer.domain.SynchronizationMode;
import com.elrorio.inet.synchronizer.domain.SynchronizationSession;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.util.Assert;
import com.elrorio.util.WrappedException;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;

import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;

/**
 * | Defines action for trading partner interaction.
 * <p>
 * | This action recursively downloads all files from remote directory to local machine.
 *
 */
public class TradingPartnerDirectoryDownloadAction extends AbstractTradingPartnerAction implements InterruptibleAction, TransferAction {

  protected static final String DESCRIPTION;
  protected static final PropertyDescriptor[] DESCRIPTORS;
  private static final String[] strings;
  static {
    String[] decoded = new String[42];
    int count = decodeStrings("", 5, 70, decoded, 0);
    decodeStrings("", 4, 80, decoded, count);
    strings = decoded;

    DESCRIPTION = strings[27		];
    DESCRIPTORS = new PropertyDescriptor[]{new PropertyDescriptor(strings[32		], new PartnerField(strings[30		], strings[33		], strings[34		], strings[31		], strings[13		], strings[37		], strings[22		], strings[17		], strings[7		], strings[1		], strings[8		], strings[25		], strings[21		], strings[41		], strings[10		], strings[40		], strings[26		], strings[38		], strings[24		]), true, false, strings[35		]), new PropertyDescriptor(strings[19		], new StringField(), true, false), new PropertyDescriptor(strings[12		], new DirectoryField(), true, false), new PropertyDescriptor(strings[14		], new BooleanField(false), false, false), new PropertyDescriptor(strings[28		], new ChoiceField(new String[]{strings[20		], strings[3		], strings[0		]}), true, true, strings[39		]), new PropertyDescriptor(strings[18		], new IntegerField(1, 1, 99, 1), true, true, strings[15		]), new PropertyDescriptor(strings[36		], new BooleanField(true), false, true, strings[15		]), new PropertyDescriptor(strings[9		], new IntegerField(0, 0, 999, 1), true, true, strings[5		]), new PropertyDescriptor(strings[16		], strings[2		], new IntegerField(60), true, true, strings[11		]), new PropertyDescriptor(strings[4		], new FileField(), false, true), ACTION_PRIORITY_DESCRIPTOR, TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR};
  }

  /**
   * Decodes a blob of length-prefixed, XOR-encoded strings into target starting at index;
   * returns the index after the last decoded string.
   */
  private static int decodeStrings(String blob, int segmentLength, int key, String[] target, int index) {
    int position = 0;
    while (true) {
      char[] chars = blob.substring(position, position + segmentLength).toCharArray();
      for (int j = 0; j < chars.length; j++) {
        int mask;
        switch (j % 7) {
          case 0:
            mask = 102;
            break;
          case 1:
            mask = 96;
            break;
          case 2:
            mask = 30;
            break;
          case 3:
            mask = 36;
            break;
          case 4:
            mask = 67;
            break;
          case 5:
            mask = 56;
            break;
          default:
            mask = 48;
            break;
        }
        chars[j] = (char) (chars[j] ^ (key ^ mask));
      }
      target[index++] = new String(chars).intern();
      position += segmentLength;
      if (position >= blob.length()) {
        return index;
      }
      segmentLength = blob.charAt(position);
      position++;
    }
  }

  /**
   * Remote path of directory to download files from.
   */
  protected String remoteDirectory;
  /**
   * Local path to download files into.
   */
  protected String localDirectory;
  /**
   * Whether the action should perform checksum.
   */
  protected boolean performChecksum;

  protected volatile boolean interrupted;
  protected volatile DownloadDirectoryOperation operation;

  public TradingPartnerDirectoryDownloadAction() {
    super(strings[6		]);
  }

  @Override
  public String getDescription() {
    return strings[29		];
  }

  @Override
  public PropertyDescriptor[] getPropertyDescriptors() {
    return DESCRIPTORS;
  }

  /**
   * Sets remote path of directory to download files from.
   */
  public void setRemoteDirectory(String remoteDirectory) {
    Assert.isValidString(remoteDirectory);
    this.remoteDirectory = remoteDirectory;
  }

  /**
   * Sets local path to download files into.
   */
  public void setLocalDirectory(String localDirectory) {
    Assert.notNull(localDirectory);
    this.localDirectory = localDirectory;
  }

  /**
   * Sets whether downloaded files must be verified with a checksum.
   */
  public void setPerformChecksum(boolean performChecksum) {
    this.performChecksum = performChecksum;
  }

  @Override
  public void interrupt() {
    interrupted = true;
    DownloadDirectoryOperation operation = this.operation;
    if (operation != null) operation.cancel();
  }

  @Override
  public void reset() {
    interrupted = false;
  }

  @Override
  public int plannedTransfers() {
    return Math.max(threads, 1);
  }

  @Override
  protected void execute() throws Exception {
    Synchronization synchronization = synchronization();
    PartnerAccounts accounts = AccountsFactory.accountsOf(domain, partner);

    DomainAdapter adapter = new DomainAdapter(domain);
    SynchronizationSession session = synchronization.newSessionFor(
            accounts,
            adapter,
            null,
            s -> {throw new WrappedException();},
            adapter,
            (s1,s2,s3) -> {throw new SynchronizationAbortException();});

    CountDownLatch latch = new CountDownLatch(1);
    session.start(new SynchronizationSessionListener(latch));
    latch.await();

    setResultMessage();
  }

  private Synchronization synchronization() {
    return new Synchronization(
            new Synchronization.Snapshot(
                    triggerName,
                    partner,
                    "",
                    remoteDirectory,
                    Paths.get(localDirectory, PathUtils.nameOf(remoteDirectory)).toAbsolutePath().toString(),
                    true,
                    File.CopyCondition.ALWAYS,
                    0L,
                    SynchronizationMode.BACKUP,
                    new Schedule(),
                    null,

                    null,
                    null,

                    null,
                    null,

                    null,
                    false,
                    null,
                    null,
                    false,
                    true,
                    null,
                    0
            )
    );
  }

  protected void init() throws Exception {
    initClient();
    client.setChecksumVerificationRequired(performChecksum);
    client.setPreserveFileDownloadTimestamp(true);
  }

  protected void downloadDirectory() throws Exception {
    try {
      connect();
      initOperation();
      runOperation();
    } catch (TransferOperationCancelledException e) {
      throw new InterruptibleAction.ActionInterruptedException(this);
    } finally {
      cleanup();
    }
  }

  protected void setResultMessage() {
    resultMessage = String.format(strings[23		], remoteDirectory);
  }

  @Override
  protected void connect() throws Exception {
    super.connect();
    client.setLocalDir(new java.io.File(localDirectory));
  }

  private void initOperation() {
    operation = new DownloadDirectoryOperation(postConnectOperation, remoteDirectory, retryLimit, retryInterval, "", threads);
  }

  private void runOperation() throws Exception {
    try {
      if (interrupted) throw new InterruptibleAction.ActionInterruptedException(this);
    }
    catch(Exception e) {
      throw unwrap(e);
    }
    operation.applyTo(client);
  }

  private static Exception unwrap(Exception e) {
    return e;
  }

  private class SynchronizationSessionListener implements SynchronizationListener {

    private final CountDownLatch latch;

    private SynchronizationSessionListener(CountDownLatch latch) {
      this.latch = latch;
    }

    @Override
    public void onStarted(SynchronizationSession session, SynchronizationSession.Result result) {
      // do nothing
    }

    @Override
    public void onProgress(SynchronizationSession session, SynchronizationSession.Result result) {
      SynchronizationSession.Activity[] activities = result.getActivities();
      SynchronizationSession.Activity last = activities[activities.length-1];

      switch (last.getType()) {
        case FILE_CREATED:
        case FILE_UPDATED:
          domain.eventBus().post(
                  new ExternalFileDownloadEvent(
                        domain.name(),
                        partner,
                        "",
                        0,
                        PathUtils.nameOf(last.getPath()),
                        last.getPath(),
                        0L,
                        false)
          );
          break;
        default:
          break;
      }
    }

    @Override
    public void onCommandProcessStarted(SynchronizationSession session, CommandProcess process, CommandProcess.Result result) {
      // do nothing
    }

    @Override
    public void onCommandProcessCompleted(SynchronizationSession session, CommandProcess process, CommandProcess.Result result) {
      // do nothing
    }

    @Override
    public void onCompleted(SynchronizationSession session, SynchronizationSession.Result result) {
      latch.countDown();
    }
  }
}
