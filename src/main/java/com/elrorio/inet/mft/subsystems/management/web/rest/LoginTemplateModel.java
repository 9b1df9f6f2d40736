/*
 * Getters supplying name/value pairs for a cookie challenge, a timestamp and a CSRF token, plus a
 * continue URI and an error message.
 */
package com.elrorio.inet.mft.subsystems.management.web.rest;

public interface LoginTemplateModel {
    String getContinueUri();
    String getCookieChallengeName();
    String getCookieChallengeValue();
    String getTimestampName();
    long getTimestampValue();
    String getCsrfTokenName();
    String getCsrfTokenValue();
    String getErrorMessage();
}
