package com.elrorio.ftpapplet;

import java.awt.Component;

public class TransferProgressPanel extends TransferItem {

  private ProgressPanel progressBar = null;
  private static final String[] strings = new String[] {
          decrypt(toKeyChars("")),
          decrypt(toKeyChars("")),
          decrypt(toKeyChars("")),
          decrypt(toKeyChars(""))
  };

  public TransferProgressPanel(String localFile, String remoteFile, int progress, long size, long offset) {
    super(localFile, remoteFile, progress, size, offset);
  }

  @Override
  public Component getPanel() {
    if (panel == null) {
      panel = StatusIconPanel.create(transferType, true);
    }
    panel.setMessage(formatElapsedTime((System.currentTimeMillis() - startTime) / 1000) + strings[0]);
    return panel;
  }

  public Component getProgressComponent() {
    int maximum = 0;
    int value = 0;

    // Values beyond the int range are scaled down to kilobytes
    if (offset > Integer.MAX_VALUE) {
      maximum = (int) (offset / 1024);
      value = (int) (size / 1024);
      if (TransferItem.counter != 0) {
        maximum = (int) offset;
        value = (int) size;
      }
    } else {
      maximum = (int) offset;
      value = (int) size;
    }

    if (progressBar == null) {
      progressBar = new ProgressPanel(maximum);
    }
    progressBar.setProgressMaximum(maximum);
    progressBar.setProgressValue(value);
    progressBar.setStatusText(describeProgress());
    return progressBar;
  }

  private String describeProgress() {
    int text = TransferItem.counter;
    long elapsed = System.currentTimeMillis() - startTime;
    double seconds = (double) elapsed / 1000.0;
    double rate = (double) size / seconds;
    String status;
    if (state == 1) {
      status = strings[2];
      if (text == 0) {
        return String.format(strings[3], formatSize((double) size), formatSize((double) offset), status);
      }
    }
    if (state == 3) {
      status = strings[1];
      if (text != 0) {
        status = formatSizeOrRate(rate, true);
      }
    } else {
      status = formatSizeOrRate(rate, true);
    }

    return String.format(strings[3], formatSize((double) size), formatSize((double) offset), status);
  }

  private static char[] toKeyChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 96;
    }
    return chars;
  }

  // Decodes an obfuscated string literal with a repeating five-value XOR key.
  private static String decrypt(char[] chars) {
    for (int i = 0, n = chars.length; i < n; i++) {
      char c = chars[i];
      int n1 = (i % 5 == 0) ? 42 : ((i % 5 == 1) ? 21 : ((i % 5 == 2) ? 115 : ((i % 5 == 3) ? 58 : 96)));
      chars[i] = (char) (c ^ n1);
    }
    return new String(chars).intern();
  }

}
