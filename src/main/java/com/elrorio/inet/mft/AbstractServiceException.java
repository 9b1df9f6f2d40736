package com.elrorio.inet.mft;

/** Abstract exception to be used by server services. */
public abstract class AbstractServiceException extends Exception {
}
