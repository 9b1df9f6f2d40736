package com.elrorio.util.browser;

import java.net.URL;

public interface Browser {
    
    boolean isAvailable();
    
    void display(URL url) throws BrowserException;

    class BrowserException extends Exception {
        public BrowserException() {}

        public BrowserException(String message) {
            super(message);
        }

        public BrowserException(String message, Throwable cause) {
            super(message, cause);
        }

        public BrowserException(Throwable cause) {
            super(cause);
        }
    }

    class NullBrowser implements Browser {
        
        public boolean isAvailable() {
            return false;
        }

        public void display(URL url) throws BrowserException {
            throw new BrowserException();
        }
        
    }

}
