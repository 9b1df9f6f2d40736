package com.elrorio.util;

import java.net.URL;
import java.text.MessageFormat;

/**
 * An implementation of the BrowserLauncher API that uses an arbitrary command to launch the browser.
 */
public class CommandBrowserLauncher implements BrowserLauncher {

  private final String command;
  private final String urlFormat;
  private static Parameters[] sharedParameters;

  /**
   *
   * Create a new broswer launcher.
   *
   * @param command the command that is run to check whether the launcher is available
   * @param urlFormat a MessageFormat pattern for the command run to open a url; {0} is the url
   */
  public CommandBrowserLauncher(String command, String urlFormat) {
    Assert.isValidString(command);
    this.command= command;
    Assert.isValidString(urlFormat);
    this.urlFormat= urlFormat;
  }

  /**
   * Runs the command and reports whether it exits with status 0.
   * Any failure to run it counts as not available.
   */
  @Override
  public boolean isAvailable() {
    try {
      Process p= Runtime.getRuntime().exec(command);
      return p.waitFor() == 0;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void open(URL url) throws StorageException {
    try {
      MessageFormat mf= new MessageFormat(urlFormat);
      String cmd= mf.format(new Object[]{url});        
      Runtime.getRuntime().exec(cmd);
    } catch (Exception e) {
      throw new StorageException(e);
    }
  }

  static {
    if (getSharedParameters() != null) {
      setSharedParameters(new Parameters[3]);
    }
  }

  public static void setSharedParameters(Parameters[] aSharedParameters) {
    sharedParameters= aSharedParameters;
  }

  public static Parameters[] getSharedParameters() {
    return sharedParameters;
  }
}
