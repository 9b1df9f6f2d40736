package com.elrorio.inet;

public interface ByteCharCodec {

  /**
   * Converts byte code to character code.
   *
   * @param codes Byte code
   * @return Character code.
   */
  public char[] convertToChars(byte[] codes);

  /**
   * Converts character code to byte code.
   *
   * @param codes Character code.
   * @return byte code.
   * @throws Exception for errors.
   */
  public byte[] convertToBytes(char[] codes) throws Exception;

}
