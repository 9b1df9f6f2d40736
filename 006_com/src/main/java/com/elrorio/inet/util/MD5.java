package com.elrorio.inet.util;

/**
 * MD5 utility for getting an MD5 hash
 */
public class MD5
{
  // stores current state
  int stateA;
  int stateB;
  int stateC;
  int stateD;
  int [] messageWords;
  int numwords;

  // stores inner and outer pad states
  byte ipad = 0x36;
  byte opad = 0x5C;
  byte [] keyBytearray;

  // store generic input values
  byte [] valueBytearray;
  byte [] keyXorIpad;
  byte [] byteHashKeyXorIpad;
  byte [] keyXorOpad;

  /**
   * Takes a string to generate an MD5 hash for.
   * @param value the string to get the hash for.
   */
  public MD5(String value)
  {
    byte [] valueBytes = new byte[value.length()];
    for (int i = 0; i < value.length(); i++)
    {
      valueBytes[i] = (byte)(value.charAt(i) & 0xff);
    }
    initialize(valueBytes);
    seed();
  }

  /**
   * Takes a byte array to generate an MD5 hash for.
   *
   * @param value the byte array.
   */
  public MD5(byte[] value)
  {
    initialize(value);
    seed();
  }

  /**
   * Takes a value and key to generate an MD5 hash for.
   *
   * @param value the value.
   * @param key the key value.
   */
  public MD5(String value, String key)
  {
    valueBytearray = new byte[value.length()];
    for(int i = 0; i < value.length(); i++)
    {
      valueBytearray[i] = (byte)(value.charAt(i) & 0xff);
    }
    keyXorIpad = new byte[value.length() + 64];

    if(key == null)
    {
      initialize(valueBytearray);
      seed();
    }
    else    //need to do HMAC
    {
      int keybytearraylength = key.length() > 64 ? key.length() : 64;
      keyBytearray = new byte[keybytearraylength];  //at least 64 bytes long must be 64 bytes...extra spaces filled with 0x00
      if(key.length() > 64)         //need to get MD5 hash of key
      {
        for(int i = 0; i < key.length(); i++)
        {
          keyBytearray[i] = (byte)(key.charAt(i) & 0xff);
        }
        initialize(keyBytearray);
        seed();
        byte [] newkey = fromHexString(getHash());  //bytearray key equal to MD5 hash of key
        for(int i = 0; i < newkey.length; i++)
        {
          keyBytearray[i] = newkey[i];
        }
      }
      else
      {
        for(int i = 0; i < key.length(); i++)
        {
          keyBytearray[i] = (byte)(key.charAt(i) & 0xff);
        }
      }
      int j = key.length() > 64 ? 16 : key.length();      //if the key was hashed, pad with 0x00 after the 16 byte hash, otherwise after the key, up to 64 bytes
      for(; j < 64; j++)
        keyBytearray[j] = (byte)0;

      //now that we have byte array of fixed length...we compute the (key xor ipad) + input value
      for(j = 0; j < 64; j++)
      {
        keyXorIpad[j] = (byte)(keyBytearray[j] ^ ipad);
      }
      for(int i = 0; i < valueBytearray.length; i++, j++)
      {
        keyXorIpad[j] = valueBytearray[i];
      }
      initialize(keyXorIpad);
      seed();
      byteHashKeyXorIpad = new byte[16];  //hash value is 128 bits or 16 bytes
      byteHashKeyXorIpad = fromHexString(getHash());
      keyXorOpad = new byte[64 + 16];   //64 bytes + 16 bytes for the MD5 hash above
      for(j = 0; j < 64; j++)
        keyXorOpad[j] = (byte)(keyBytearray[j] ^ opad);
      for(int i = 0; j < keyXorOpad.length; j++, i++)
        keyXorOpad[j] = byteHashKeyXorIpad[i];

      //lastly re-initialize with the keyXorOpad
      initialize(keyXorOpad);
      seed();
    }
  }


  /**
   * Takes a byte array value and key to generate an MD5 hash for.
   *
   * @param value the byte array.
   * @param key the key value.
   */
  public MD5(byte [] value, byte [] key)
  {
    valueBytearray = new byte[value.length];
    keyXorIpad = new byte [value.length + 64];
    if(key == null)
    {
      initialize(value);
      seed();
    }
    else if(key.length == 0)
    {
      initialize(value);
      seed();
    }
    else
    {
      //need to do HMAC
      int keybytearraylength = key.length > 64 ? key.length : 64;
      keyBytearray = new byte[keybytearraylength];  //at least 64 bytes long must be 64 bytes...extra spaces filled with 0x00
      if(key.length > 64)         //need to get MD5 hash of key
      {
        initialize(key);
        seed();
        byte [] newkey = fromHexString(getHash());
        for(int i = 0; i < newkey.length; i++)
        {
          keyBytearray[i] = newkey[i];
        }
      }
      else
      {
        for(int i = 0; i < key.length; i++)
        {
          keyBytearray[i] = (byte)(key[i] & 0xff);
        }
      }
      int j = key.length > 64 ? 16 : key.length;      //if the key was hashed, pad with 0x00 after the 16 byte hash, otherwise after the key, up to 64 bytes
      for(; j < 64; j++)
        keyBytearray[j] = (byte)0;

      //now that we have byte array of fixed length...we compute the (key xor ipad) + input value
      for(j = 0; j < 64; j++)
      {
        keyXorIpad[j] = (byte)(keyBytearray[j] ^ ipad);
      }
      for(int i = 0; i < value.length; i++, j++)
      {
        keyXorIpad[j] = value[i];
      }
      initialize(keyXorIpad);
      seed();
      byteHashKeyXorIpad = new byte[16];  //hash value is 128 bits or 16 bytes
      byteHashKeyXorIpad = fromHexString(getHash());
      keyXorOpad = new byte[64 + 16];   //64 bytes + 16 bytes for the MD5 hash above
      for(j = 0; j < 64; j++)
        keyXorOpad[j] = (byte)(keyBytearray[j] ^ opad);
      for(int i = 0; j < keyXorOpad.length; j++, i++)
        keyXorOpad[j] = byteHashKeyXorIpad[i];

      //lastly re-initialize with the keyXorOpad
      initialize(keyXorOpad);
      seed();
    }
  }

    //Performs a hex conversion on the tocode

 /**
  * This method converts a hex string to a byte array.
  *
  * @param tocode the hex string that will be converted.
  * @return Converted byte array.
  */
  public byte[] fromHexString(String tocode) {
        byte[] buffer = null;

        if ((tocode.length() & 1) != 0) {
            throw new IllegalArgumentException(messages[0]);
        }
        buffer = new byte[tocode.length() / 2];
        for (int i = 0 , j = 0; i < tocode.length(); j++) {
            int high = charToNibble(tocode.charAt(i++));
            int low = charToNibble(tocode.charAt(i++));
            buffer[j] = (byte)((high << 4) | low);
        }

        return buffer;
    }

    private static int charToNibble(char c) {
        if ('0' <= c && c <= '9') {
            return c - '0';
        } else if ('a' <= c && c <= 'f') {
            return c - 'a' + 0xa;
        } else if ('A' <= c && c <= 'F') {
            return c - 'A' + 0xa;
        } else {
            throw new IllegalArgumentException(messages[1] + c);
        }
    }

  private static int funcF(int x, int y, int z)
  {
    return (x&y)|((~x)&z);
  }

  private static int funcG(int x, int y, int z)
  {
    return (x&z)|(y&(~z));
  }

  private static int funcH(int x, int y, int z)
  {
    return x^y^z;
  }

  private static int funcI(int x, int y,int z)
  {
    return y^(x|(~z));
  }

  private void round1(int roundnum)
  {
    //[abcd k 7 1] ak=b+((a+F(b,c,d)+Xk+ti)<<<s)
    stateA = rotintlft(stateA + funcF(stateB, stateC, stateD) + messageWords[0 + 16 * roundnum] + 0xd76aa478, 7) + stateB;
    stateD = rotintlft(stateD + funcF(stateA, stateB, stateC) + messageWords[1 + 16 * roundnum] + 0xe8c7b756, 12) + stateA;
    stateC = rotintlft(stateC + funcF(stateD, stateA, stateB) + messageWords[2 + 16 * roundnum] + 0x242070db, 17) + stateD;
    stateB = rotintlft(stateB + funcF(stateC, stateD, stateA) + messageWords[3 + 16 * roundnum] + 0xc1bdceee, 22) + stateC;
    stateA = rotintlft(stateA + funcF(stateB, stateC, stateD) + messageWords[4 + 16 * roundnum] + 0xf57c0faf, 7) + stateB;
    stateD = rotintlft(stateD + funcF(stateA, stateB, stateC) + messageWords[5 + 16 * roundnum] + 0x4787c62a, 12) + stateA;
    stateC = rotintlft(stateC + funcF(stateD, stateA, stateB) + messageWords[6 + 16 * roundnum] + 0xa8304613, 17) + stateD;
    stateB = rotintlft(stateB + funcF(stateC, stateD, stateA) + messageWords[7 + 16 * roundnum] + 0xfd469501, 22) + stateC;
    stateA = rotintlft(stateA + funcF(stateB, stateC, stateD) + messageWords[8 + 16 * roundnum] + 0x698098d8, 7) + stateB;
    stateD = rotintlft(stateD + funcF(stateA, stateB, stateC) + messageWords[9 + 16 * roundnum] + 0x8b44f7af, 12) + stateA;
    stateC = rotintlft(stateC + funcF(stateD, stateA, stateB) + messageWords[10 + 16 * roundnum] + 0xffff5bb1, 17) + stateD;
    stateB = rotintlft(stateB + funcF(stateC, stateD, stateA) + messageWords[11 + 16 * roundnum] + 0x895cd7be, 22) + stateC;
    stateA = rotintlft(stateA + funcF(stateB, stateC, stateD) + messageWords[12 + 16 * roundnum] + 0x6b901122, 7) + stateB;
    stateD = rotintlft(stateD + funcF(stateA, stateB, stateC) + messageWords[13 + 16 * roundnum] + 0xfd987193, 12) + stateA;
    stateC = rotintlft(stateC + funcF(stateD, stateA, stateB) + messageWords[14 + 16 * roundnum] + 0xa679438e, 17) + stateD;
    stateB = rotintlft(stateB + funcF(stateC, stateD, stateA) + messageWords[15 + 16 * roundnum] + 0x49b40821, 22) + stateC;
  }

  private void round2(int roundnum)
  {
    // [abcd k  5  2]  ak=b+((a+G(b,c,d)+Xk+ti)<<<s)
    stateA = rotintlft(stateA + funcG(stateB, stateC, stateD) + messageWords[1 + 16 * roundnum] + 0xf61e2562, 5) + stateB;
    stateD = rotintlft(stateD + funcG(stateA, stateB, stateC) + messageWords[6 + 16 * roundnum] + 0xc040b340, 9) + stateA;
    stateC = rotintlft(stateC + funcG(stateD, stateA, stateB) + messageWords[11 + 16 * roundnum] + 0x265e5a51, 14) + stateD;
    stateB = rotintlft(stateB + funcG(stateC, stateD, stateA) + messageWords[0 + 16 * roundnum] + 0xe9b6c7aa, 20) + stateC;
    stateA = rotintlft(stateA + funcG(stateB, stateC, stateD) + messageWords[5 + 16 * roundnum] + 0xd62f105d, 5) + stateB;
    stateD = rotintlft(stateD + funcG(stateA, stateB, stateC) + messageWords[10 + 16 * roundnum] + 0x02441453, 9) + stateA;
    stateC = rotintlft(stateC + funcG(stateD, stateA, stateB) + messageWords[15 + 16 * roundnum] + 0xd8a1e681, 14) + stateD;
    stateB = rotintlft(stateB + funcG(stateC, stateD, stateA) + messageWords[4 + 16 * roundnum] + 0xe7d3fbc8, 20) + stateC;
    stateA = rotintlft(stateA + funcG(stateB, stateC, stateD) + messageWords[9 + 16 * roundnum] + 0x21e1cde6, 5) + stateB;
    stateD = rotintlft(stateD + funcG(stateA, stateB, stateC) + messageWords[14 + 16 * roundnum] + 0xc33707d6, 9) + stateA;
    stateC = rotintlft(stateC + funcG(stateD, stateA, stateB) + messageWords[3 + 16 * roundnum] + 0xf4d50d87, 14) + stateD;
    stateB = rotintlft(stateB + funcG(stateC, stateD, stateA) + messageWords[8 + 16 * roundnum] + 0x455a14ed, 20) + stateC;
    stateA = rotintlft(stateA + funcG(stateB, stateC, stateD) + messageWords[13 + 16 * roundnum] + 0xa9e3e905, 5) + stateB;
    stateD = rotintlft(stateD + funcG(stateA, stateB, stateC) + messageWords[2 + 16 * roundnum] + 0xfcefa3f8, 9) + stateA;
    stateC = rotintlft(stateC + funcG(stateD, stateA, stateB) + messageWords[7 + 16 * roundnum] + 0x676f02d9, 14) + stateD;
    stateB = rotintlft(stateB + funcG(stateC, stateD, stateA) + messageWords[12 + 16 * roundnum] + 0x8d2a4c8a, 20) + stateC;
  }

  private void round3(int roundnum)
  {
    // [abcd k  4  3]  ak=b+((a+H(b,c,d)+Xk+ti)<<<s)
    stateA = rotintlft(stateA + funcH(stateB, stateC, stateD) + messageWords[5 + 16 * roundnum] + 0xfffa3942, 4) + stateB;
    stateD = rotintlft(stateD + funcH(stateA, stateB, stateC) + messageWords[8 + 16 * roundnum] + 0x8771f681, 11) + stateA;
    stateC = rotintlft(stateC + funcH(stateD, stateA, stateB) + messageWords[11 + 16 * roundnum] + 0x6d9d6122, 16) + stateD;
    stateB = rotintlft(stateB + funcH(stateC, stateD, stateA) + messageWords[14 + 16 * roundnum] + 0xfde5380c, 23) + stateC;
    stateA = rotintlft(stateA + funcH(stateB, stateC, stateD) + messageWords[1 + 16 * roundnum] + 0xa4beea44, 4) + stateB;
    stateD = rotintlft(stateD + funcH(stateA, stateB, stateC) + messageWords[4 + 16 * roundnum] + 0x4bdecfa9, 11) + stateA;
    stateC = rotintlft(stateC + funcH(stateD, stateA, stateB) + messageWords[7 + 16 * roundnum] + 0xf6bb4b60, 16) + stateD;
    stateB = rotintlft(stateB + funcH(stateC, stateD, stateA) + messageWords[10 + 16 * roundnum] + 0xbebfbc70, 23) + stateC;
    stateA = rotintlft(stateA + funcH(stateB, stateC, stateD) + messageWords[13 + 16 * roundnum] + 0x289b7ec6, 4) + stateB;
    stateD = rotintlft(stateD + funcH(stateA, stateB, stateC) + messageWords[0 + 16 * roundnum] + 0xeaa127fa, 11) + stateA;
    stateC = rotintlft(stateC + funcH(stateD, stateA, stateB) + messageWords[3 + 16 * roundnum] + 0xd4ef3085, 16) + stateD;
    stateB = rotintlft(stateB + funcH(stateC, stateD, stateA) + messageWords[6 + 16 * roundnum] + 0x04881d05, 23) + stateC;
    stateA = rotintlft(stateA + funcH(stateB, stateC, stateD) + messageWords[9 + 16 * roundnum] + 0xd9d4d039, 4) + stateB;
    stateD = rotintlft(stateD + funcH(stateA, stateB, stateC) + messageWords[12 + 16 * roundnum] + 0xe6db99e5, 11) + stateA;
    stateC = rotintlft(stateC + funcH(stateD, stateA, stateB) + messageWords[15 + 16 * roundnum] + 0x1fa27cf8, 16) + stateD;
    stateB = rotintlft(stateB + funcH(stateC, stateD, stateA) + messageWords[2 + 16 * roundnum] + 0xc4ac5665, 23) + stateC;
  }

  private void round4(int roundnum)
  {
    // [abcd k  6  4]  ak=b+((a+I(b,c,d)+Xk+ti)<<<s)
    stateA = rotintlft(stateA + funcI(stateB, stateC, stateD) + messageWords[0 + 16 * roundnum] + 0xf4292244, 6) + stateB;
    stateD = rotintlft(stateD + funcI(stateA, stateB, stateC) + messageWords[7 + 16 * roundnum] + 0x432aff97, 10) + stateA;
    stateC = rotintlft(stateC + funcI(stateD, stateA, stateB) + messageWords[14 + 16 * roundnum] + 0xab9423a7, 15) + stateD;
    stateB = rotintlft(stateB + funcI(stateC, stateD, stateA) + messageWords[5 + 16 * roundnum] + 0xfc93a039, 21) + stateC;
    stateA = rotintlft(stateA + funcI(stateB, stateC, stateD) + messageWords[12 + 16 * roundnum] + 0x655b59c3, 6) + stateB;
    stateD = rotintlft(stateD + funcI(stateA, stateB, stateC) + messageWords[3 + 16 * roundnum] + 0x8f0ccc92, 10) + stateA;
    stateC = rotintlft(stateC + funcI(stateD, stateA, stateB) + messageWords[10 + 16 * roundnum] + 0xffeff47d, 15) + stateD;
    stateB = rotintlft(stateB + funcI(stateC, stateD, stateA) + messageWords[1 + 16 * roundnum] + 0x85845dd1, 21) + stateC;
    stateA = rotintlft(stateA + funcI(stateB, stateC, stateD) + messageWords[8 + 16 * roundnum] + 0x6fa87e4f, 6) + stateB;
    stateD = rotintlft(stateD + funcI(stateA, stateB, stateC) + messageWords[15 + 16 * roundnum] + 0xfe2ce6e0, 10) + stateA;
    stateC = rotintlft(stateC + funcI(stateD, stateA, stateB) + messageWords[6 + 16 * roundnum] + 0xa3014314, 15) + stateD;
    stateB = rotintlft(stateB + funcI(stateC, stateD, stateA) + messageWords[13 + 16 * roundnum] + 0x4e0811a1, 21) + stateC;
    stateA = rotintlft(stateA + funcI(stateB, stateC, stateD) + messageWords[4 + 16 * roundnum] + 0xf7537e82, 6) + stateB;
    stateD = rotintlft(stateD + funcI(stateA, stateB, stateC) + messageWords[11 + 16 * roundnum] + 0xbd3af235, 10) + stateA;
    stateC = rotintlft(stateC + funcI(stateD, stateA, stateB) + messageWords[2 + 16 * roundnum] + 0x2ad7d2bb, 15) + stateD;
    stateB = rotintlft(stateB + funcI(stateC, stateD, stateA) + messageWords[9 + 16 * roundnum] + 0xeb86d391, 21) + stateC;
  }

  private void initialize(byte [] s)
  {
    long origsize = s.length*8;
    int padcnt = s.length % 64;
    if(padcnt < 56)
    {
      padcnt = 64 - padcnt;
    }
    else
    {
      padcnt = 64 + (64 - padcnt);
    }
    byte [] y = new byte [s.length + padcnt];

    for(int i = 0; i < s.length; i++)
    {
      y[i] = s[i];
    }
    y[s.length] = (byte)0x80;
    for(int i = y.length +1; i < y.length - 8; i++)
      y[i] = 0x0;

    // message length in bits, little endian
    for(int i = 0; i < 8; i++)
    {
      y[y.length - 8 + i] = (byte)(origsize & 0xff);
      origsize >>= 8;
    }

    stateA = 0x67452301;
    stateB = 0xEFCDAB89;
    stateC = 0x98BADCFE;
    stateD = 0x10325476;

    numwords = y.length / 4;

    messageWords = new int[numwords];

    for(int i = 0; i < y.length; i+=4)
    {
      messageWords[i/4] =  (y[i]&0xff)
                          +((y[i+1]&0xff)<<8)
                          +((y[i+2]&0xff)<<16)
                          +((y[i+3]&0xff)<<24);
    }

  }

  public String toString()
  {
    return(tohex(stateA) + tohex(stateB) + tohex(stateC) + tohex(stateD));
  }

  /**
   * Returns the current MD5 hash as a string.
   *
   * @return A string representing the current MD5 hash.
   */
  public String getHash()
  {
    return(toString());
  }

  private void seed()
  {
    for(int i = 0; i < numwords/16; i++)
    {
      int a=stateA, b=stateB, c=stateC, d=stateD;
      round1(i);
      round2(i);
      round3(i);
      round4(i);
      stateA += a;
      stateB += b;
      stateC += c;
      stateD += d;
    }
  }

  private static int rotintlft(int val, int numbits)
  {
    return((val << numbits) | (val >>> (32-numbits)));
  }

  private static String tohex(int i)
  {
    StringBuilder s = new StringBuilder("");
    for(int j = 0; j < 4; j++)
    {
      s.append( Integer.toString((i & 0xff) >> 4, 16));
      s.append(Integer.toString(i & 0xf, 16));
      i >>=8;
    }
    return(s.toString());
  }

  private static final String[] messages = {
      ""
      ,""
  };
}
