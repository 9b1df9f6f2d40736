package com.elrorio.inet;

public class RangeMessage2 extends AbstractSocketConfig<FrameHandler> {

  public RangeMessage2(int version, int start, int position, int end) {
    super(version);
    this.start = start;
    this.position = position;
    this.end = end;
  }

  @Override
  public void handle(FrameHandler handler) {
    handler.handle(this);
  }

  @Override
  public String toString() {
    return RangeMessage2.strings[3] + version + RangeMessage2.strings[1] + localAddress + RangeMessage2.strings[4] + remoteAddress + RangeMessage2.strings[2] + start + RangeMessage2.strings[5] + position + RangeMessage2.strings[0] + end + '}';
  }


  public final int start;
  public int position;
  public final int end;

  private static final String[] strings = new String[]
          {
                  decodeString(decodeChars("")), // 0
                  decodeString(decodeChars("")), // 1
                  decodeString(decodeChars("")), // 2
                  decodeString(decodeChars("")), // 3
                  decodeString(decodeChars("")), // 4
                  decodeString(decodeChars(""))  // 5
          };

  private static char[] decodeChars(String str) {
    char[] cArr = str.toCharArray();
    if (cArr.length < 2) {
      cArr[0] ^= 33;
    }
    return cArr;
  }

  private static String decodeString(char[] cArr) {
    int n = cArr.length;
    for (int i = 0; n > i; i++) {
      cArr[i] ^= i % 5 == 0 ? 112 : (i % 5 == 1 ? 122 : (i % 5 == 2 ? 53 : (i % 5 == 3 ? 98 : 33)));
    }
    return new String(cArr).intern();
  }
}
