package com.elrorio.inet.vfs;

import com.elrorio.util.ApplicationMarker;

import java.net.InetAddress;

@ApplicationMarker
public interface IPAccessVerifier {

    public static IPAccessVerifier NULL = new IPAccessVerifier.NullVerifier();

    public void verify(InetAddress remote) throws IPAccessVerifier.AccessDeniedException;

    public IPAccessVerifier copy();

    @ApplicationMarker
    public static class NullVerifier implements IPAccessVerifier {

        public void verify(InetAddress remote) throws IPAccessVerifier.AccessDeniedException {
        }

        public IPAccessVerifier copy() {
            return this;
        }
    }

    @ApplicationMarker
    public static class AccessDeniedException extends Exception {

        public AccessDeniedException() {
        }

        public AccessDeniedException(String msg) {
            super(msg);
        }

        public AccessDeniedException(String msg, Throwable cause) {
            super(msg, cause);
        }

        public AccessDeniedException(Throwable cause) {
            super(cause);
        }
    }
}
