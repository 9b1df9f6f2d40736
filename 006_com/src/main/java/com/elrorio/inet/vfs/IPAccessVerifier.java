/*
 * Defines a check that accepts or rejects a remote address by throwing AccessDeniedException, plus
 * a copy operation; NULL is a shared verifier that accepts every address and returns itself from
 * copy.
 */
package com.elrorio.inet.vfs;

import com.elrorio.util.ApplicationMarker;

import java.net.InetAddress;

@ApplicationMarker
public interface IPAccessVerifier {
  @ApplicationMarker
  class AccessDeniedException extends Exception{
    public AccessDeniedException() {
    }

    public AccessDeniedException(String message) {
      super(message);
    }

    public AccessDeniedException(String message, Throwable cause) {
      super(message, cause);
    }

    public AccessDeniedException(Throwable cause) {
      // Uses the cause's toString as the message when getMessage returns null.
      super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }
  }
  
  IPAccessVerifier NULL = new NullVerifier();

  @ApplicationMarker
  class NullVerifier implements IPAccessVerifier {
    @Override
    public void verify(InetAddress address) throws AccessDeniedException {
      
    }

    @Override
    public IPAccessVerifier copy() {
      return this;
    }
  }

  void verify(InetAddress address) throws AccessDeniedException;

  IPAccessVerifier copy();
}
