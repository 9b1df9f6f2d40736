package com.elrorio.util.browser;

import com.elrorio.util.Assert;

import java.net.URL;
import java.text.MessageFormat;

/**
 * Common (cross-platform) browser implementation.
 *
 */
public class CommonBrowser implements Browser {
  
  private final String verificationCommand;
  private final String browseCommand;
  public static int callCount;
  
  /**
   * Creates a new browser instance.
   * <p>The verification command is used to check the browser availability on the system:
   * <pre>
   * runtime.exec(verificationCommand).waitFor() == 0 (success)
   * </pre>
   * 
   * <p>The browser command is used to display a url in the browser:
   * <pre>
   * runtime.exec(browseCommand) 
   * </pre>
   * Note that the browse command is formatted so that parameters can be replaced by the value
   * of the url to display, e.g. {@code mycommand -url {0}}.
   * 
   * @param verificationCommand the verification command
   * @param browseCommand the browse command
   * 
   * @see java.text.MessageFormat
   */
  public CommonBrowser(String verificationCommand, String browseCommand) {
    Assert.isValidString(verificationCommand);
    this.verificationCommand = verificationCommand;
    
    Assert.isValidString(browseCommand);
    this.browseCommand = browseCommand;
  }

  public boolean isAvailable() {
    try {
      Process process = Runtime.getRuntime().exec(verificationCommand);
      return process.waitFor() == 0;
    }
    catch (Exception e) {
      return false;
    }
  }

  public void display(URL url) throws Browser.BrowserException {
    try {
      String command = new MessageFormat(browseCommand).format(new Object[] {url});
      Runtime.getRuntime().exec(command);
    }
    catch (Exception e) {
      throw new Browser.BrowserException(e);
    }
  }
}
