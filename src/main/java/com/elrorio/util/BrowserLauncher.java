package com.elrorio.util;

import java.net.URL;

/**
 * An interface for bringing up a web page in a browser.
 */
public interface BrowserLauncher {

  /**
   * @return true if the launcher can display a page.
   */
  boolean isAvailable();

  /**
   * Inform the launcher to open a URL in a browser.
   *
   * @param url the url to open.
   * @throws StorageException on operation failure.
   */
  void open(URL url) throws StorageException;

}
