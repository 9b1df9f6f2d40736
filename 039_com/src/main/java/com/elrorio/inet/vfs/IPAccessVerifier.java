package com.elrorio.inet.vfs;

import com.elrorio.util.BeanMarker;

import java.net.InetAddress;

@BeanMarker
public interface IPAccessVerifier {

    IPAccessVerifier NULL = new NullVerifier();

    void verify(InetAddress clientAddr) throws AccessDeniedException;

    IPAccessVerifier copy();

    @BeanMarker
    @SuppressWarnings("serial")
    class NullVerifier implements IPAccessVerifier {

        @Override
        public void verify(InetAddress clientAddr) throws AccessDeniedException {
        }

        @Override
        public IPAccessVerifier copy() {
            return this;
        }

    }

    @BeanMarker
    @SuppressWarnings("serial")
    class AccessDeniedException extends Exception {

        public AccessDeniedException() {
        }

        public AccessDeniedException(String s) {
            super(s);
        }

        public AccessDeniedException(String s, Throwable throwable) {
            super(s, throwable);
        }

        public AccessDeniedException(Throwable throwable) {
            super(throwable.getMessage() != null ? throwable.getMessage() : throwable.toString(), throwable);
        }

    }

}
