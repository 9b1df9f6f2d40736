package com.elrorio.util;

import java.net.URL;

/**
 * An implementation of the BrowserLauncher API that is never available;
 * opening a URL always fails.
 */
public class NullBrowserLauncher implements BrowserLauncher {

  @Override
  public boolean isAvailable() {
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void open(URL url) throws StorageException {
    throw new StorageException();
  }


}
