package com.elrorio.inet.vfs;

/**
 * Quota exceeded exception.
 */
public class QuotaException extends VfsException {
}
