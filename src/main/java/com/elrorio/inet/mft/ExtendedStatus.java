package com.elrorio.inet.mft;

public class ExtendedStatus extends ServiceException {

  private final Integer code;
  private final boolean secure;
  private final boolean resumable;
  private final boolean binary;
  private final boolean recursive;

  public ExtendedStatus(Integer code, boolean secure, boolean resumable, boolean binary, boolean recursive) {
    this.code = code;
    this.secure = secure;
    this.resumable = resumable;
    this.binary = binary;
    this.recursive = recursive;
  }

  public Integer getCode() {
    return code;
  }

  public boolean isSecure() {
    return secure;
  }

  public boolean isResumable() {
    return resumable;
  }

  public boolean isBinary() {
    return binary;
  }

  public boolean isRecursive() {
    return recursive;
  }

}
