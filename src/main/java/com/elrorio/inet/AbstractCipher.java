package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

/**
 * Base class for named ciphers working in encryption or decryption mode.
 */
public abstract class AbstractCipher {

  // constants ------------------------------------------------------------------------------------

  /**
   * Encryption mode.
   */
  public static final int MODE_ENCRYPT = 1;
  /**
   * Decryption mode.
   */
  public static final int MODE_DECRYPT = 2;

  // properties -----------------------------------------------------------------------------------

  private final String name;
  private int mode;
  public static boolean debug;
  
  private static final String[] strings = {
    xorDecode(toXorChars("")),
    xorDecode(toXorChars(""))};

  // Constructors ---------------------------------------------------------------------------------

  /**
   * Instantiates an AbstractCipher with a name.
   */
  protected AbstractCipher(String name) {
    super();
    Assert.notNull(name);
    this.name = name;
  }

  // Public ---------------------------------------------------------------------------------------

  /**
   * Sets an operation mode for Cipher encryption and decryption.
   *
   * @param mode MODE_ENCRYPT Or MODE_DECRYPT.
   */
  
  public void setMode(int mode)
  {
      boolean debugOn = debug;
      Assert.isTrue(mode == MODE_ENCRYPT || mode == MODE_DECRYPT, strings[1] + mode);
      this.mode = mode;

     if(debugOn)
    AbstractEvent.debugCounter++;
  }

  /**
   * Indicates whether Cipher has already been initialized with encryption or decryption mode.
   *
   * @return <code>true</code> if mode has been set, <code>false</code> otherwise.
   */
  public boolean isInitialized() {
    return mode != 0;
  }

  public abstract byte[] update(byte[] input) throws CipherException;
  
  // public ---------------------------------------------------------------------------------------

  /**
   * Returns a cipher name.
   *
   * @return a cipher name.
   */
  public String getName() {
    return name;
  }

  /**
   * Returns a MODE_ENCRYPT Or MODE_DECRYPT.
   *
   * @return MODE_ENCRYPT Or MODE_DECRYPT.
   */
  public int getMode() {
    return mode;
  }

  /**
   * Checks whether the Cipher has already been initialized with encryption or decryption mode.
   *
   * @throws IllegalStateException if mode has not already been set.
   */
  protected void checkInitialized() {
    if (!isInitialized()) {
      throw new IllegalStateException(strings[0]);
    }
  }

   /**
   * Transforms len bytes of input starting at offset.
   * The result is stored in a new buffer.
   * @param len	The input length.
   *
   * @return The new buffer with the result.
   */
  
  public abstract byte[] update(byte[] input,
                                int offset,
                                int len);

  private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 0x65);
    }
    return chars;
  }

  private static String xorDecode(char[] chars) {
    for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
      char b = chars[i];
      byte k;
      switch (i % 5) {

        case 0: {
          k = 52;
          break;
        }

        case 1: {
          k = 62;
          break;
        }

        case 2: {
          k = 3;
          break;
        }

        case 3: {
          k = 107;
          break;
        }

        default: {
          k = 101;
          break;
        }

      }
      chars[i] = (char) (b ^ k);
    }
    return new String(chars).intern();
  }

}
