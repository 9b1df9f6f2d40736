package com.elrorio.inet.mftserver.adapter;

public class CodedAdapterException extends ApiException {

  public final ErrorCode errorCode;

  public final String detail;

  public final String source;

  private static final String messageFormat;

  static {
    // The format text is stored masked with a fixed key and a seven-step cycle
    char[] chars = "".toCharArray();
    int[] masks = {86, 41, 10, 94, 37, 92, 77};
    int pos = 0;
    do {
      chars[pos] = (char) (chars[pos] ^ (22 ^ masks[pos % 7]));
      pos++;
    } while (pos < chars.length);

    messageFormat = new String(chars).intern();
  }

  public CodedAdapterException(ErrorCode errorCode, String detail, String source) {

    super(String.format(messageFormat, errorCode, detail, source));

    this.errorCode = errorCode;

    this.detail = detail;

    this.source = source;
  }
}
