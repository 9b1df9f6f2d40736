package com.elrorio.ftpapplet.download;

import com.elrorio.ftpapplet.AppContext;
import com.elrorio.ftpapplet.DirectoryTransferThread;
import com.elrorio.ftpapplet.PendingDeletes;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.ProgressMonitor;
import javax.swing.UIManager;

public class DownloadController implements PropertyChangeListener {
  
  private Vector transferList = null;
  private AppContext app = null;
  private ProgressMonitor progressMonitor = null;
  private TransferWorker downloadTask = null;

  private static final String[] labels;

  // decodes the string table
  static {
    String[] decoded = new String[10];
    int count = 0;
    String packed = "";
    int length = "".length();
    char chunkLength = '\u0015';
    int pos = -1;
    outer: while (true) {
      int key = 32;
      pos++;
      String chunk = packed.substring(pos, pos + chunkLength);
      int pass = -1;
      while (true) {
        String value = decryptString(key, toKeyChars(chunk));
        switch (pass) {
          case 0:
            decoded[count++] = value;
            if ((pos += chunkLength) < length) {
              chunkLength = packed.charAt(pos);
              break;
            }
            labels = decoded;
            break outer;
          default:
            decoded[count++] = value;
            if ((pos += chunkLength) < length) {
              chunkLength = packed.charAt(pos);
              continue outer;
            }
            packed = "";
            length = "".length();
            chunkLength = ' ';
            pos = -1;
            break;
        }
        key = 11;
        pos++;
        chunk = packed.substring(pos, pos + chunkLength);
        pass = 0;
      }
    }
  }

  public DownloadController(Vector transferList, AppContext app) {
    this.transferList = transferList;
    this.app = app;
    UIManager.put(labels[7], app.getLocalizedText(labels[3]));
    progressMonitor = new ProgressMonitor(app.getContainer(), "", "", 0, 100);
  }

  public void startDownload() {
    String fileName = promptFileName();
    if (fileName != null && !fileName.equals("")) {
      app.prepareDownload();
      File result = renameTempFile(fileName);
      runDownload(result);
    }
  }

  private String promptFileName() {
    FileNameDialog dlg = new FileNameDialog(app);
    dlg.showDialog();
    return dlg.getFileName();
  }

  private void runDownload(File destination) {
    PendingDeletes.addFile(destination);
    downloadTask = new TransferWorker(destination, transferList, app);
    downloadTask.addPropertyChangeListener(this);
    downloadTask.execute();
  }

  private File renameTempFile(String fileName) {
    File tempFile = null;
    try {
      tempFile = File.createTempFile(labels[5], labels[4]);
      File output = new File(tempFile.getParentFile(), fileName);
      if (output.exists())
        output.delete();
      if (tempFile.renameTo(output))
        tempFile = output;
    } catch (IOException e) {
          e.printStackTrace();
    }
    return tempFile;
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {
    int[] flags = com.elrorio.ControlFlags.current();
    if (event.getPropertyName() == labels[2]) {
      int progress = (Integer) event.getNewValue();
      progressMonitor.setProgress(progress);
      progressMonitor.setNote(String.format(app.getLocalizedText(labels[0]) + labels[9], progress));
      if (progress == 100) {
        downloadTask.getStats().stop();
        app.getLog().log(labels[1] + downloadTask.getStats().elapsedMillis() + labels[6]);
        Vector files = new Vector();
        files.add(downloadTask.getLocalFile());
        DirectoryTransferThread transferThread = new DirectoryTransferThread(app.getSession(), app, files);
        transferThread.setSortFiles(false);
        transferThread.start();
        if (flags == null)
          return;
      }
      if (progressMonitor.isCanceled()) {
        app.getLog().log(labels[8]);
        downloadTask.abort();

        File localFile = downloadTask.getLocalFile();
        if (localFile.exists())
          localFile.delete();
      }
    }
  }

  private static char[] toKeyChars(final String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2)
      chars[0] ^= 35;
    return chars;
  }

  private static String decryptString(final int key, final char[] chars) {
    for (int i = 0, k = key; i < chars.length; i++, k = key)
      chars[i] ^= k ^ (i % 7 == 0 ? 42 : (i % 7 == 1 ? 52 : (i % 7 == 2 ? 108 : (i % 7 == 3 ? 58 : (i % 7 == 4 ? 79
          : (i % 7 == 5 ? 7 : 35))))));
    return new String(chars).intern();
  }
}
