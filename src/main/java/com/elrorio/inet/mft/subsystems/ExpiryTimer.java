package com.elrorio.inet.mft.subsystems;

class ExpiryTimer {

  private final long timeoutMillis;

  private ExpiryTimer (Long timeout) {
    timeoutMillis = (timeout != null) ? timeout : 0;
  }

  public boolean isExpired(long timestamp) {
    return timestamp < (System.currentTimeMillis() - timeoutMillis);
  }

  private static final String messages = decodeChars ( toXorChars ( "" ) );

  @Override
  public String toString() {
    return
        messages +
            timeoutMillis +
            '}' ;
  }

  /**
   * Generated Constructor
   */
  ExpiryTimer(Long timeout, UnusedMarker marker) {
    this(timeout);
  }

  /**
   * Obfuscation Runtime Method
   * @return char array
   */
  private static char[] toXorChars(String input) {
    final char[] chars = input.toCharArray();

    if (chars.length < 2) {
      chars[0] ^= 0x23;
    }

    return chars;
  }

  /**
   * De-obfuscation Runtime Method
   * @return String
   */
  private static String decodeChars(final char[] chars) {
    for (int i = 0, len = chars.length; i < len; i++) {
      final char c = chars[i];
      int j = ( i % 5 );
      switch ( j ) {
        case 0:
          j = 0x0d ;
          break ;
        case 1:
          j = 0x01 ;
          break ;
        case 2:
          j = 0x70 ;
          break ;
        case 3:
          j = 0x1b ;
          break ;
        default:
          j = 0x23 ;
          break ;
      }
      chars[i] = (char) (c ^ j);
    }

    return new String(chars).intern();
  }

}
