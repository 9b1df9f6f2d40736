package com.elrorio.inet.vfs;

/**
 * User quota limit exceeded exception.
 */
public class UserQuotaException extends QuotaException {
}
