package com.elrorio.inet.mft.subsystems.management.web.rest;

public class CookieDisabledException extends Exception {
  private static final long serialVersionUID = -8557678999758093534L;
}
