package com.elrorio.inet;

public interface SessionConstants {

  String SESSION_NAME = "session";
  String EMPTY_NAME = "";
  String FORWARDED_TCPIP = "forwarded-tcpip";

  String EMPTY_VALUE = "";

}
