package com.elrorio.inet;

public class CompressionCodec extends AbstractCipher {
  public static final String codecName;
  private static final int BUFFER_SIZE;
  private boolean enabled;
  private final CompressionStream engine;
  private final byte[] buffer;
  private static final String errorMessage;

  public CompressionCodec(boolean enabled) {
    super(codecName);
    this.enabled = false;
    this.engine = new CompressionStream();
    this.buffer = new byte[BUFFER_SIZE];
    this.enabled = enabled;
    if (this.enabled) {
      this.engine.initCompression(-1);
      if (CompressionStream.guard == 0) return;
    }
    this.engine.initDecompression();
  }

  public void enable() {
    this.engine.initCompression(-1);
    this.enabled = true;
  }

  public void disable() {
    this.engine.initDecompression();
    this.enabled = false;
  }

  @Override
  public String getName() {
    return codecName;
  }

  @Override
  public byte[] transform(byte[] input) {
    return transform(input, 0, input.length);
  }

  @Override
  public byte[] transform(byte[] input, int offset, int length) {
    engine.input = input;
    engine.inputOffset = offset;
    engine.inputLength = length;
    engine.output = buffer;
    engine.outputOffset = 0;
    engine.outputRemaining = BUFFER_SIZE;
    int result = enabled ? engine.compress(1) : engine.decompress(1);
    if (result != 0) throw new RuntimeException(errorMessage);

    // bytes written = buffer size minus what is still free
    final int n = BUFFER_SIZE - engine.outputRemaining;
    byte[] ret = new byte[n];
    System.arraycopy(buffer, 0, ret, 0, n);
    return ret;
  }

  static {
    BUFFER_SIZE = 131072;
    codecName = xorDecode(toCharKey(""));
    errorMessage = xorDecode(toCharKey(""));
  }
  private static char[] toCharKey(String str) {
    char[] charArray = str.toCharArray();
    if (charArray.length < 2)
      charArray[0] = (char) (charArray[0] ^ 82);
    return charArray;
  }
  private static String xorDecode(char[] xorChars) {
    int length = xorChars.length;
    char[] encodedChars = xorChars;
    for (int index = 0; length > index; index++) {
      char encodedChar = encodedChars[index];
      switch (index % 5) {
      case 0:
        encodedChar ^= 23;
        break;
      case 1:
        encodedChar ^= 119;
        break;
      case 2:
        encodedChar ^= 110;
        break;
      case 3:
        encodedChar ^= 64;
        break;
      default:
        encodedChar ^= 82;
      }
      encodedChars[index] = encodedChar;
    }
    return (new String(encodedChars).intern());
  }
}
