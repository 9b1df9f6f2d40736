package com.elrorio;

import com.elrorio.util.event.AbstractEvent;

import java.io.File;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EventListener;

import javax.swing.event.EventListenerList;

/**
 * A class for performing transfers of local files to a remote location, or downloading them to the local computer.
 *
 * It will allow a single interface to FTP / SFTP transfers
 */

public class TransferLogger {

  public static final int LOG_VERBOSE = 2;
  public static final int LOG_NORMAL = 1;
  public static final int LOG_NONE = 0;
  public static final int MODE_ASCII = 0;
  public static final int MODE_BINARY = 1;
  public static final int MODE_AUTO = 2;

  private String logName = null;
  private String logSuffix = null;
  private String logFormat = null;

  boolean debugEnabled = false;
  PrintStream output = System.out;

  private boolean printEnabled = true;
  private boolean traceEnabled = false;
  private int retryCount = 3;
  private int bufferMode = MODE_AUTO;
  private int threadPriority = Thread.MIN_PRIORITY;
  private int transferMode = 0;

  private EventListenerList listenerList = new EventListenerList();
  private boolean enabled = true;
  private FileTransferWorker transferThread = null;
  private TransferMonitor monitor = null;

  /**
   * Performs the transfer. The hosts object provides all of the details required
   * for the transfer. The transfer runs in a worker thread.
   *
   * @param hosts Contains all of the required connection details
   * @param local The local file
   *
   * @throws TransferException Thrown if there is an error in the transfer
   */
  private void startTransfer(ConnectionSettings hosts, File local, int mode) throws TransferException {

      monitor = new TransferMonitor();

      transferThread = new FileTransferWorker(monitor, this, hosts, local, mode);

      monitor.register(transferThread);
      transferThread.start();

      monitor.await();
  }

  /**
   * Uploads the file to the remote location.
   *
   * @param hosts The remote connection settings hosts
   * @param source The file to upload
   *
   * @throws TransferException Thrown if there was an exception during transfer
   */
  public void upload(ConnectionSettings hosts, File source) throws TransferException {
    startTransfer(hosts, source, TransferEvent.TYPE_UPLOAD);
  }

  /**
   * Downloads the file from the remote server
   *
   * @param localDir The local file
   * @param host The remote connection settings
   *
   * @throws TransferException Thrown if there was an exception during transfer
   */
  public void download(File localDir, ConnectionSettings host) throws TransferException {
    startTransfer(host, localDir, TransferEvent.TYPE_DOWNLOAD);
  }

  /**
   * Fires the transfer error event on all of the registered transfer listeners
   *
   * @param event The event to fire
   */
  public synchronized void fireErrorEvent(PathPair event) {
    log(STRINGS[14]);
    EventListener[] listeners = listenerList.getListeners(TransferListener.class);
    for (int i = 0; i < listeners.length; i++)
    {
      ((TransferListener)listeners[i]).error(event);

      if (flagValue) return;
    }
  }

  /**
   * Fires the transfer event on all of the registered listeners.
   *
   * @param d The event to send
   */
  public synchronized void fireTransferEvent(TransferEvent d)
  {
    if (d.getType() == TransferEvent.TYPE_UPLOAD)
    {
      log(STRINGS[18] + d.getHost() + STRINGS[17] + d.getPath());
    }
    if (d.getType() != TransferEvent.TYPE_UPLOAD || flagValue)
    {
      log(STRINGS[16] + d.getHost() + STRINGS[17] + d.getPath());
    }
    EventListener[] listeners = listenerList.getListeners(TransferListener.class);
    for (int i = 0; i < listeners.length; i++)
    {
      ((TransferListener)listeners[i]).transfer(d);

      if (flagValue) return;
    }
  }

  /**
   * Logs the status event.
   *
   * @param evt The status event
   */
  public synchronized void fireStatusEvent(StatusEvent evt)
  {
    if (evt.getType() == 0)
    {
      log(STRINGS[11] + evt.getHost() + STRINGS[8] + evt.getFileName() + STRINGS[7] + evt.getTarget() + STRINGS[12] + evt.getSource());
      if (!flagValue)
      {
        return;
      }
    }
    log(STRINGS[10] + evt.getHost() + STRINGS[8] + evt.getFileName() + STRINGS[7] + evt.getSource() + STRINGS[9] + evt.getTarget());
  }

  /**
   * Fires the transfer message event on all of the registered listeners.
   *
   * @param msg The message to send to the listeners
   */
  public synchronized void fireMessageEvent(PathEvent msg) {
    log(STRINGS[0] + msg.getPath());
    EventListener[] listeners = listenerList.getListeners(TransferListener.class);
    for (int i = 0; i < listeners.length; i++)
    {
      ((TransferListener)listeners[i]).message(msg);

      if (flagValue) return;
    }
  }

  /**
   * Fires the finished transfer event
   *
   * @param evt The event holding the time it took to transfer the file
   */
  public synchronized void fireTimeEvent(TransferDoneEvent evt) {
    long hours = evt.getDuration() / (1000 * 60 * 60);
    long mins = evt.getDuration() / (1000 * 60) - (hours * 60);
    long secs = evt.getDuration() / (1000) - (mins * 60) - (hours * 60 * 60);

    log(STRINGS[4] + hours + STRINGS[3] + mins + STRINGS[1] + secs +
                 STRINGS[2]);

    EventListener[] listeners = listenerList.getListeners(TransferListener.class);
    for (int i = 0; i < listeners.length; i++)
    {
      ((TransferListener)listeners[i]).finished(evt);

      if (flagValue)
      {
        AbstractEvent.counter++;
        return;
      }
    }
  }

  public void fireProgressEvent(ProgressEvent evt)
  {
    EventListener[] listeners = listenerList.getListeners(TransferListener.class);
    for (int i = 0; i < listeners.length; i++)
    {
      ((TransferListener)listeners[i]).progress(evt);

      if (flagValue) return;
    }
  }

  /**
   * Writes the message to the output stream when debugging is enabled.
   * The message will be prefixed with the date + time it is being
   * sent.
   *
   * @param msg The message to write to the log
   */
  public synchronized void log(String msg) {
    if ((isDebugEnabled()) && (output != null))
    {
      output.print(SimpleDateFormat.getDateTimeInstance().format(new Date(System.currentTimeMillis())));
      output.print(" ");
      output.println(msg);
    }
  }

  /**
   * Sets whether this is enabled or not
   *
   * @param val Set enabled
   */
  public void setEnabled(boolean val) {
    enabled = val;
  }

  /**
   * See if this is enabled or not
   *
   * @return Either enabled or disabled
   */
  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Sets the log name
   */
  public void setLogName(String name) {
    logName = name;
  }

  public String getLogName() {
    return logName;
  }

  /**
   * Sets the log suffix
   *
   * @param suffix The file suffix
   */
  public void setLogSuffix(String suffix) {
    logSuffix = suffix;
  }

  public String getLogSuffix() {
    return logSuffix;
  }

  /**
   * Sets whether debug messages are written to the output
   *
   * @param b Set debug enabled
   */
  public void setDebugEnabled(boolean b) {
    debugEnabled = b;
  }

  /**
   * See if debugging is enabled or not
   *
   * @return Whether debugging is enabled or not
   */
  public boolean isDebugEnabled() {
    return debugEnabled;
  }

  /**
   * Sets the printstream to use for output
   */
  public void setOutput(PrintStream printStream) {
    output = printStream;
  }

  public PrintStream getOutput() {
    return output;
  }

  /**
   * Set whether or not printing is enabled
   */
  public void setPrintEnabled(boolean val) {
    printEnabled = val;
  }

  public boolean isPrintEnabled() {
    return printEnabled;
  }

  /**
   * Set whether tracing is enabled or not
   */
  public void setTraceEnabled(boolean trace) {
    traceEnabled = trace;
  }

  public boolean isTraceEnabled() {
    return traceEnabled;
  }

  /**
   * Sets the number of times to retry a file transfer
   */
  public void setRetryCount(int count) {
    retryCount = count;
  }

  public int getRetryCount() {
    return retryCount;
  }

  public void setLogFormat(String format) {
    logFormat = format;
  }

  public String getLogFormat() {
    return logFormat;
  }

  /**
   * Sets the buffer mode; only 0, 1 and 2 are accepted.
   */
  public void setBufferMode(int mode) {
    if ((mode == MODE_AUTO) || (mode == MODE_BINARY) || (mode == MODE_ASCII)) {
      bufferMode = mode;
    }
    else
    {
      throw new IllegalSettingException(this, STRINGS[13] + mode + STRINGS[5]);
    }
  }

  public int getBufferMode() {
    return bufferMode;
  }

  /**
   * Sets the thread priority, which must be between 1 and 10
   */
  public void setThreadPriority(int priority) {
    if ((priority > 0) && (priority < 11))
    {
      threadPriority = priority;
      if (!flagValue)
      {
        return;
      }
    }
    throw new IllegalSettingException(this, STRINGS[15] + priority + STRINGS[5]);
  }

  public int getThreadPriority() {
    return threadPriority;
  }

  /**
   * Sets the transfer mode
   */
  public void setTransferMode(int mode) {
    if ((mode == 1) || (mode == 0) || (mode == MODE_AUTO))
    {
      transferMode = mode;
    }
    else
    {
      throw new IllegalSettingException(this, STRINGS[6] + mode + STRINGS[5]);
    }
  }

  public int getTransferMode() {
    return transferMode;
  }

  /**
   * Cancels any transfers that are being performed.
   */
  public void cancel() {
    if (monitor != null)
    {
      monitor.interrupt();
    }
  }

  /**
   * Adds the listener for transfer events
   */
  public void addListener(TransferListener listener){
    listenerList.add(TransferListener.class, listener);
  }

  /**
   * Removes the listener for transfer events
   */
  public void removeListener(TransferListener listener){
    listenerList.remove(TransferListener.class, listener);
  }

  public static boolean flagValue = false;

  private static final String[] STRINGS;

  static {
    STRINGS = new String[] {
      xorDecode(
        toXorChars("")
      ),
      xorDecode(
        toXorChars("")
      ),
      xorDecode(
        toXorChars("")
      ),
      xorDecode(
        toXorChars("")
      ),
      xorDecode(
        toXorChars("")
      ),
      xorDecode(
        toXorChars("")
      ),
      xorDecode(
        toXorChars("")
      ),
      xorDecode(
        toXorChars("")
      ),
      xorDecode(
        toXorChars("")
      ),
      xorDecode(
        toXorChars("")
      ),
      xorDecode(
        toXorChars("")
      ),
      xorDecode(
        toXorChars("")
      ),
      xorDecode(
        toXorChars("")
      ),
      xorDecode(
        toXorChars("")
      ),
      xorDecode(
        toXorChars("")
      ),
      xorDecode(
        toXorChars("")
      ),
      xorDecode(
        toXorChars("")
      ),
      xorDecode(
        toXorChars("")
      ),
      xorDecode(
        toXorChars("")
      ),
    };
  }

  private static char[] toXorChars(final String value)
  {
    char[] result = value.toCharArray();
    if (result.length < 2)
    {
      result[0] ^= 0x1d;
    }
    return result;
  }

  private static String xorDecode(final char[] value)
  {
    for (int i = 0, length = value.length; i < length; i++)
    {
      int keyIndex;

      switch (i % 5) {
        case 0:
          keyIndex = 65; break;
        case 1:
          keyIndex = 48; break;
        case 2:
          keyIndex = 43; break;
        case 3:
          keyIndex = 112; break;
        default:
          keyIndex =  29;
      }

      value[i] = (char) (value[i] ^ keyIndex);
    }

    return
      new String(value).intern()
    ;
  }
}
