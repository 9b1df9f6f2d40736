package com.elrorio;

import com.elrorio.filetransfer.RemoteSession;
import com.elrorio.ftpapplet.SiteEntry;

import java.io.File;
import java.io.PrintStream;

public class CommandRunner implements Runnable, LogListener {
  public CommandRunner(CommandLineLauncher context, RemoteSession transfer) {
    this.context = context;
    this.transfer = transfer;
  }

  private RemoteSession transfer;
  private CommandLineLauncher context;
  private int warningEvents = 0;
  private int progressEvents = 0;

  @Override
  public void run() {
    SiteEntry se = context.getSession();
    try {
      EventLogger logger = new EventLogger();
      logger.addListener(this);
      logger.setAppName(se.getNotes());
      logger.setLogFile(se.getLabel());
      logger.setTimestamps(se.isSortable());
      logger.setVerbose(se.isHidden());
      {
        String format = se.getLastError();
        if (format.equals(strings[0])) {
          logger.setFormat(0);
        } else if (format.equals(strings[8])) {
          logger.setFormat(1);
        } else if (format.equals(strings[2])) {
          logger.setFormat(2);
        }
      }
      ConnectionConfig config = new ConnectionConfig(transfer);
      config.setServerBanner(se.getServerBanner());
      {
        String protocol = se.getProtocol();
        if (protocol.equals(strings[10])) {
          config.setProtocol(3);
        } else if (protocol.equals(strings[9])) {
          config.setProtocol(0);
        } else if (protocol.equals(strings[1])) {
          config.setProtocol(2);
        } else if (protocol.equals(strings[3])) {
          config.setProtocol(1);
        } else if (protocol.equals(strings[5])) {
          config.setProtocol(4);
        } else if (protocol.equals(strings[7])) {
          config.setProtocol(5);
        } else if (protocol.equals(strings[4])) {
          config.setProtocol(6);
        }
      }
      PrintStream ps = context.getOutput();
      if (ps != null) {
        logger.setEnabled(true);
        logger.setStream(ps);
        config.getLog().setEnabled(true);
        config.getLog().setStream(ps);
      }
      if (se.getSessionId().equals(strings[6])) {
        logger.executeFile(new File(se.getHostKey()), config);
      } else {
        logger.executeJob(config, new File(se.getHostKey()));
      }
      String[] script = context.getStartCommand();
      if (script != null) {
        runCommand(script, buildEnvironment(se));
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      String[] script = context.getStopCommand();
      if (script != null) {
        runCommand(script, buildEnvironment(se));
      }
    }
  }

  private String[] buildEnvironment(SiteEntry se) {
    return new String[] {
        strings[24] + se.getHost(),
        strings[23] + se.getPassword(),
        strings[22] + se.getProtocol(),
        strings[13] + String.valueOf(se.getPort()),
        strings[12] + String.valueOf(se.getHostKey()),
        strings[17] + String.valueOf(se.getServerBanner()),
        strings[15] + se.getSessionId(),
        strings[16] + se.getLastError(),
        strings[25] + String.valueOf(se.isSortable()),
        strings[21] + String.valueOf(se.isHidden()),
        strings[19] + se.getNotes(),
        strings[19] + se.getNotes(),
        strings[14] + se.getLabel(),
        strings[18] + String.valueOf(progressEvents),
        strings[20] + String.valueOf(warningEvents),
    };
  }

  private void runCommand(String[] script, String[] env) {
    try {
      Process p = Runtime.getRuntime().exec(script, env);
      p.waitFor();
      if (p.exitValue() != 0) {
        System.out.format(strings[11], script[0]);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  @Override
  public void onStatus(StringPair status) {}

  @Override
  public synchronized void onError(ErrorEvent event) {}

  @Override
  public synchronized void onProgress(ProgressEvent status) {
    progressEvents++;
  }

  @Override
  public synchronized void onWarning(com.elrorio.Label warning) {
    warningEvents++;
  }

  @Override
  public void onElapsed(TaggedValue event) {}

  @Override
  public void onEvent(IntValue status) {}

  private static final String[] strings = {
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
  };

  // Obfuscated string decoder
  private static char[] decodeChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 072;
    }
    return chars;
  }
  private static String decodeString(char[] chars) {
    for (int i = 0, len = chars.length; i < len; i++) {
      char c = chars[i];
      int key;
      switch (i % 5) {
        case 0:
          key = 042;
          break;

        case 1:
          key = 0135;
          break;

        case 2:
          key = 04;
          break;

        case 3:
          key = 070;
          break;

        default:
          key = 072;
      }
      chars[i] = (char)(c ^ key);
    }
    return new String(chars).intern();
  }
}
