package com.elrorio.util.browser;

import java.net.URL;

/**
 * Web browser.
 *
 */
public interface Browser {

  /**
   * Checks the availability of the web browser on the system.
   *
   * @return <code>true</code> if the browser is available, <code>false</code> otherwise.
   */
  public boolean isAvailable();

  /**
   * Instructs the browser to display the specified url.
   *
   * @param url the url
   * @throws Browser.BrowserException if a problem occurs.
   */
  public void display(URL url) throws BrowserException;

  /**
   * Exception.
   *
   */
  public static class BrowserException extends Exception {

    public BrowserException() { }

    public BrowserException(String message) {
      super(message);
    }

    public BrowserException(String message, Throwable throwable) {
      super(message, throwable);
    }

    public BrowserException(Throwable throwable) {
      super(throwable);
    }
  }
}
