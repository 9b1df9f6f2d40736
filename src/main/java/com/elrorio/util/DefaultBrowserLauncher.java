package com.elrorio.util;

/**
 * A default implementation of BrowserLauncher that uses predefined commands to launch a browser.
 * <p>
 * It is available only when both of its check commands exit with status 0.
 */
public class DefaultBrowserLauncher extends CommandBrowserLauncher {

  private static final String[] DEFAULTS= new String[]{
    "".intern(),
    "".intern(),
    "".intern()
  };

  public DefaultBrowserLauncher() {
    super(DEFAULTS[0], DEFAULTS[1]);
  }

  @Override
  public boolean isAvailable() {
    try {
      if (!super.isAvailable()) {
        return false;
      }
      Process p= Runtime.getRuntime().exec(DEFAULTS[2]);
      return p.waitFor() == 0;
    } catch (Exception e) {
      return false;
    }
  }
}
