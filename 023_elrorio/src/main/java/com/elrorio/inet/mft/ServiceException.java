package com.elrorio.inet.mft;

public abstract class ServiceException extends Exception {

  public static boolean verbose;

}
