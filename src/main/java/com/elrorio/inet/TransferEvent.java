package com.elrorio.inet;

public class TransferEvent extends TypedEvent {

  /**
   * Constructs a TransferEvent object.
   *
   * @param source   the {@link Object} on which the Event initially occurred.
   * @param fileName the name of the file.
   * @param localDir the directory of the file.
   * @param fullPath the full path of the file.
   * @param kind     the kind of the event (value).
   */

  public TransferEvent(Object source, String fileName, String localDir, String fullPath, int kind) {
    super(source);
    this.fileName = fileName;
    this.localDir = localDir;
    this.fullPath = fullPath;
    this.kind = kind;
  }


  public String getFileName() {
    return this.fileName;
  }

  public String getLocalDir() {
    return this.localDir;
  }

  public String getFullPath() {
    return this.fullPath;
  }

  public long getKind() {
    return this.kind;
  }

  @Override
  public void dispatch(Visitor visitor) {
  }

  @Override
  public String toString() {
    return String.format(formatPattern, this.fileName, this.localDir, this.fullPath, this.kind);
  }

  private final String fileName;
  private final String localDir;
  private final String fullPath;
  private final int kind;

  private static final String formatPattern = decodeString(decodeChars(""));

  private static char[] decodeChars(String str) {
    char[] cArr = str.toCharArray();
    if (cArr.length < 2) {
      cArr[0] ^= 104;
    }
    return cArr;
  }

  private static String decodeString(char[] cArr) {
    int n = cArr.length;
    for (int i = 0; n > i; i++) {
      cArr[i] ^= i % 5 == 0 ? 1 : (i % 5 == 1 ? 51 : (i % 5 == 2 ? 118 : (i % 5 == 3 ? 106 : 104)));
    }
    return new String(cArr).intern();
  }

}
