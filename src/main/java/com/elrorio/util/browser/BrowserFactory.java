package com.elrorio.util.browser;

/**
 * Factory of web browsers.
 *
 */
public interface BrowserFactory {
  
  /**
   * Creates a new browser.
   * 
   * @return the created browser.
   * @throws BrowserFactory.CreationException if a problem occurs.
   */
  public Browser create() throws CreationException;
  
  /**
   * Exception.
   */
  public static class CreationException extends Exception {
    
    public CreationException() {
    }
    
    public CreationException(String message) {
      super(message);
    }
    
    public CreationException(String message, Throwable throwable) {
      super(message, throwable);
    }
    
    public CreationException(Throwable throwable) {
      super(throwable);
    }
  }
}
