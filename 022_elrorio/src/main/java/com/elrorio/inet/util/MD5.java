/*
 * Computes MD5 digests, and HMAC-MD5 when a key is given, entirely inside the constructors, so a
 * new instance already holds its result and getHash or toString only formats it. Each computation
 * calls initialize, which pads the input into little-endian 32-bit words and resets the four state
 * words, and then seed, which runs the four rounds over each 64-byte block; the order matters
 * because seed reads words and numwords set by initialize. The keyed constructors reuse that pair
 * up to three times over the same fields: once to shrink a long key, once for the inner hash and
 * once for the outer hash. Between passes, fromHexString turns the 32-character hex digest back
 * into 16 bytes.
 */
package com.elrorio.inet.util;

public class MD5 {
   /**
    * The four running MD5 state words and the padded input as 32-bit words; numwords is always a
    * multiple of 16, one group per 64-byte block.
    */
   int stateA, stateB, stateC, stateD, words[], numwords;
   /**
    * HMAC inner and outer pad bytes, each XORed with every one of the 64 key bytes; keyBytearray
    * holds the key zero-filled to at least 64 bytes.
    */
   byte ipad=(byte)0x36, opad=(byte)0x5c, keyBytearray[]; // variables for hmac
   byte valueBytearray[], keyXorIpad[], byteHashKeyXorIpad[], keyXorOpad[]; //more variables for hmac

   public MD5(byte[] valueBytes) {
      initialize(valueBytes);
      seed();
   }

   public MD5(String valueString) {
      // One byte per char, so the result has exactly valueString.length() bytes; U+00E9 stays
      // 0xE9, but U+20AC keeps only its low byte 0xAC.
      byte[] valueBytes=new byte[valueString.length()];

      for (int i=0; i<valueString.length(); i++)
         valueBytes[i]=(byte)((int)valueString.charAt(i)&0xFF); //keep the low byte

      initialize (valueBytes);
      seed();
   }

   /**
    * With a null key this yields plain MD5 of the value; otherwise it computes HMAC-MD5 and leaves
    * the outer hash in the state words, so getHash returns the keyed digest.
    */
   public MD5(String valueString, String keyString) {
      int pad;

      valueBytearray=new byte[valueString.length()];

      for (int i=0; i<valueString.length(); i++)
         valueBytearray[i]=(byte)((int)valueString.charAt(i)&0xFF); //keep the low byte

      // Sized for the 64-byte padded key followed by the message, e.g. 67 bytes for a three-char
      // value.
      keyXorIpad = new byte[64 + valueString.length()];

      if (keyString == null) {
         initialize(valueBytearray);
         seed();
         return;
      }

      // Keys longer than one 64-byte block are first hashed down to 16 bytes; the buffer stays as
      // long as the key so the raw bytes fit before hashing.
      if (keyString.length() > 64) {
         pad = keyString.length(); // allow for huge keystrings
      } else {
         pad = 64;
      }

      keyBytearray = new byte[pad];

      if (keyString.length()>64) {
         for (int i=0; i<keyString.length(); i++) {
            keyBytearray[i]=(byte)((int)keyString.charAt(i)&0xFF); //keep the low byte
         }
         initialize (keyBytearray);
         seed();
         // The 32-char hex digest decodes to 16 bytes, which overwrite the start of the key
         // buffer; only the first 64 bytes are read afterwards.
         byte[] values = fromHexString (getHash());

         for (int i    = 0; i < values.length; i++) {
            keyBytearray[i] = values[i];
         }
      } else {
         for (int i=0; i<keyString.length(); i++)
            keyBytearray[i]=(byte)((int)keyString.charAt(i)&0xFF); //keep the low byte
      }

      // First index to zero: for a hashed key everything past its 16 digest bytes is cleared, for
      // a 5-char key bytes 5 to 63 are cleared.
      int start = (keyString.length() > 64)
                  ? 16    // after hashing, 16 bytes
                  : keyString.length(); //otherwise use keyString

      for (int i=start; i<64; i++)
         keyBytearray[i] = 0;

      for (int i=0; i<64; i++)
         keyXorIpad[i] = (byte)(keyBytearray[i]^ipad);

      int offset = 0;

      // Appends the message after the 64 XORed key bytes, so the inner hash covers (key ^ ipad)
      // followed by the value.
      for (int i=64; i<keyXorIpad.length; i++) {
         keyXorIpad[i] = valueBytearray[offset];
         offset++;
      }

      // The inner pass replaces any state left from hashing a long key; the result is read back
      // out as hex straight away.
      initialize(keyXorIpad);
      seed();

      byteHashKeyXorIpad = new byte[16];
      byteHashKeyXorIpad = fromHexString(getHash());

      // The outer input is always 80 bytes: 64 key bytes XORed with opad plus the 16-byte inner
      // digest.
      keyXorOpad = new byte[80];

      for (int i=0; i<64; i++)
         keyXorOpad[i] = (byte)(keyBytearray[i]^opad);

      int offset2 = 0;

      for (int i=64; i<80; i++) {
         keyXorOpad[i] = byteHashKeyXorIpad[offset2];
         offset2++;
      }

      // This final pass sets the state that getHash reports.
      initialize(keyXorOpad);
      seed();
   }

   /**
    * Same HMAC steps as the String form but on raw bytes; here both a null and a zero-length key
    * give plain MD5 of valueBytes.
    */
   public MD5(byte[] valueBytes, byte [] keyBytes) {
      int pad;

      valueBytearray = new byte[valueBytes.length];
      keyXorIpad = new byte[64 + valueBytes.length];
      if (keyBytes==null) {
         initialize(valueBytes);
         seed();
         return;
      }

      if (keyBytes.length==0) {
         initialize(valueBytes);
         seed();
         return;
      }

      if (keyBytes.length > 64) {
         pad = keyBytes.length; // allow for huge keystrings
      } else {
         pad = 64;
      }

      keyBytearray = new byte[pad];

      if (keyBytes.length>64) {
         // Hashes the whole long key, so its 16-byte digest becomes the effective key.
         initialize (keyBytes);
         seed();
         byte[] values = fromHexString (getHash());

         for (int i    = 0; i < values.length; i++) {
            keyBytearray[i] = values[i];
         }
      } else {
         for (int i=0; i<keyBytes.length; i++)
            keyBytearray[i]=(byte)((int)keyBytes[i]&0xFF); //keep the low byte
      }

      int start = (keyBytes.length > 64) ? 16                // after hashing, 16 bytes
                                         : keyBytes.length; //otherwise use keyBytes

      for (int i=start; i<64; i++)
         keyBytearray[i] = 0;

      for (int i=0; i<64; i++)
         keyXorIpad[i] = (byte)(keyBytearray[i]^ipad);

      int offset = 0;

      for (int i=64; i<keyXorIpad.length; i++) {
         keyXorIpad[i] = valueBytes[offset]; // this should get us to the 65th postion
         offset++;
      }

      initialize(keyXorIpad);
      seed();

      byteHashKeyXorIpad = new byte[16];
      // Decodes the inner digest's 32 hex chars into the 16 bytes placed at positions 64 to 79
      // below.
      byteHashKeyXorIpad = fromHexString(getHash());

      keyXorOpad = new byte[80];

      for (int i=0; i<64; i++)
         keyXorOpad[i] = (byte)(keyBytearray[i]^opad);

      int offset2 = 0;

      for (int i=64; i<80; i++) {
         keyXorOpad[i] = byteHashKeyXorIpad[offset2];
         offset2++;
      }

      initialize(keyXorOpad);
      seed();
   }

  /**
   * Parses two hex digits per byte, high nibble first, accepting either case, e.g. "0aFf" becomes
   * {0x0a, (byte)0xff}.
   */
  public byte [] fromHexString (String string) {
      int stringLength    = string.length();

      // An odd length would leave half a byte, so it is rejected with messages[1] before any
      // parsing.
      if ((stringLength & 0x01) != 0) {
         throw new IllegalArgumentException(messages[1]);
      }

      byte [] byteArray  = new byte[stringLength / 2];
      int i = 0;
      int j = 0;

      while (i < stringLength) {
         int i1 = charToNibble(string.charAt(i));
         i++;
         int i2 = charToNibble(string.charAt(i));
         i++;
         byteArray[j] = (byte)((i1 << 4) | i2);
         j++;
      }

      return byteArray;
   }

   /**
    * Maps one hex digit to 0 to 15, e.g. 'b' gives 11; any other char throws with messages[0]
    * followed by that char.
    */
   private static int charToNibble(char c) {
      if       (('0' <= c) && (c <= '9')) {
         return c - '0';
      } else if (('a' <= c) && (c <= 'f')) {
         return c - 'a' + 0xa;
      } else if (('A' <= c) && (c <= 'F')) {
         return c - 'A' + 0xa;
      }

      throw new IllegalArgumentException(messages[0] + c);
   }

   /**
    * For each bit, picks par2 where par1 is set and par3 where it is clear.
    */
   private static int auxF(int par1, int par2, int par3) {
      return (par1 & par2) | ((~par1) & par3);
   }

   /**
    * For each bit, picks par1 where par3 is set and par2 where it is clear.
    */
   private static int auxG(int par1, int par2, int par3) {
      return (par1 & par3) | (par2 & (~par3));
   }

   /**
    * Bitwise parity of the three inputs.
    */
   private static int auxH(int par1, int par2, int par3) {
      return (par1 ^ par2) ^ par3;
   }

   private static int auxI(int par1, int par2, int par3) {
      return par2 ^ (par1 | (~par3));
   }

   /**
    * First MD5 round on block iter, i.e. words iter*16 to iter*16+15, in word order with shifts 7,
    * 12, 17, 22; each step updates one state word from the other three, rotating which word is
    * written.
    */
   private void round1(int iter) {
      stateA = rotintlft(stateA + auxF(stateB, stateC, stateD) + words[0 + iter*16] + 0xD76AA478,  7) + stateB;
      stateD = rotintlft(stateD + auxF(stateA, stateB, stateC) + words[1 + iter*16] + 0xE8C7B756, 12) + stateA;
      stateC = rotintlft(stateC + auxF(stateD, stateA, stateB) + words[2 + iter*16] + 0x242070DB, 17) + stateD;
      stateB = rotintlft(stateB + auxF(stateC, stateD, stateA) + words[3 + iter*16] + 0xC1BDCEEE, 22) + stateC;
      stateA = rotintlft(stateA + auxF(stateB, stateC, stateD) + words[4 + iter*16] + 0xF57C0FAF,  7) + stateB;
      stateD = rotintlft(stateD + auxF(stateA, stateB, stateC) + words[5 + iter*16] + 0x4787C62A, 12) + stateA;
      stateC = rotintlft(stateC + auxF(stateD, stateA, stateB) + words[6 + iter*16] + 0xA8304613, 17) + stateD;
      stateB = rotintlft(stateB + auxF(stateC, stateD, stateA) + words[7 + iter*16] + 0xFD469501, 22) + stateC;
      stateA = rotintlft(stateA + auxF(stateB, stateC, stateD) + words[8 + iter*16] + 0x698098D8,  7) + stateB;
      stateD = rotintlft(stateD + auxF(stateA, stateB, stateC) + words[9 + iter*16] + 0x8B44F7AF, 12) + stateA;
      stateC = rotintlft(stateC + auxF(stateD, stateA, stateB) + words[10 + iter*16] + 0xFFFF5BB1, 17) + stateD;
      stateB = rotintlft(stateB + auxF(stateC, stateD, stateA) + words[11 + iter*16] + 0x895CD7BE, 22) + stateC;
      stateA = rotintlft(stateA + auxF(stateB, stateC, stateD) + words[12 + iter*16] + 0x6B901122, 7) + stateB;
      stateD = rotintlft(stateD + auxF(stateA, stateB, stateC) + words[13 + iter*16] + 0xFD987193, 12) + stateA;
      stateC = rotintlft(stateC + auxF(stateD, stateA, stateB) + words[14 + iter*16] + 0xA679438E, 17) + stateD;
      stateB = rotintlft(stateB + auxF(stateC, stateD, stateA) + words[15 + iter*16] + 0x49B40821, 22) + stateC;
   }

   /**
    * Second round: same block, words taken in steps of 5 starting at 1, using auxG and shifts 5,
    * 9, 14, 20.
    */
   private void round2(int iter) {
      stateA = rotintlft(stateA + auxG(stateB, stateC, stateD) + words[1 + iter*16] + 0xF61E2562,  5) + stateB;
      stateD = rotintlft(stateD + auxG(stateA, stateB, stateC) + words[6 + iter*16] + 0xC040B340,  9) + stateA;
      stateC = rotintlft(stateC + auxG(stateD, stateA, stateB) + words[11 + iter*16] + 0x265E5A51, 14) + stateD;
      stateB = rotintlft(stateB + auxG(stateC, stateD, stateA) + words[0 + iter*16] + 0xE9B6C7AA, 20) + stateC;
      stateA = rotintlft(stateA + auxG(stateB, stateC, stateD) + words[5 + iter*16] + 0xD62F105D,  5) + stateB;
      stateD = rotintlft(stateD + auxG(stateA, stateB, stateC) + words[10 + iter*16] + 0x2441453, 9) + stateA;
      stateC = rotintlft(stateC + auxG(stateD, stateA, stateB) + words[15 + iter*16] + 0xD8A1E681, 14) + stateD;
      stateB = rotintlft(stateB + auxG(stateC, stateD, stateA) + words[4 + iter*16] + 0xE7D3FBC8, 20) + stateC;
      stateA = rotintlft(stateA + auxG(stateB, stateC, stateD) + words[9 + iter*16] + 0x21E1CDE6,  5) + stateB;
      stateD = rotintlft(stateD + auxG(stateA, stateB, stateC) + words[14 + iter*16] + 0xC33707D6, 9) + stateA;
      stateC = rotintlft(stateC + auxG(stateD, stateA, stateB) + words[3 + iter*16] + 0xF4D50D87, 14) + stateD;
      stateB = rotintlft(stateB + auxG(stateC, stateD, stateA) + words[8 + iter*16] + 0x455A14ED, 20) + stateC;
      stateA = rotintlft(stateA + auxG(stateB, stateC, stateD) + words[13 + iter*16] + 0xA9E3E905,  5) + stateB;
      stateD = rotintlft(stateD + auxG(stateA, stateB, stateC) + words[2 + iter*16] + 0xFCEFA3F8, 9) + stateA;
      stateC = rotintlft(stateC + auxG(stateD, stateA, stateB) + words[7 + iter*16] + 0x676F02D9, 14) + stateD;
      stateB = rotintlft(stateB + auxG(stateC, stateD, stateA) + words[12 + iter*16] + 0x8D2A4C8A, 20) + stateC;
   }

   /**
    * Third round: words in steps of 3 starting at 5, using auxH and shifts 4, 11, 16, 23.
    */
   private void round3(int iter) {
      stateA = rotintlft(stateA + auxH(stateB, stateC, stateD) + words[5 + iter*16] + 0xFFFA3942, 4) + stateB;
      stateD = rotintlft(stateD + auxH(stateA, stateB, stateC) + words[8 + iter*16] + 0x8771F681, 11) + stateA;
      stateC = rotintlft(stateC + auxH(stateD, stateA, stateB) + words[11 + iter*16] + 0x6D9D6122, 16) + stateD;
      stateB = rotintlft(stateB + auxH(stateC, stateD, stateA) + words[14 + iter*16] + 0xFDE5380C, 23) + stateC;
      stateA = rotintlft(stateA + auxH(stateB, stateC, stateD) + words[1 + iter*16] + 0xA4BEEA44, 4) + stateB;
      stateD = rotintlft(stateD + auxH(stateA, stateB, stateC) + words[4 + iter*16] + 0x4BDECFA9, 11) + stateA;
      stateC = rotintlft(stateC + auxH(stateD, stateA, stateB) + words[7 + iter*16] + 0xF6BB4B60, 16) + stateD;
      stateB = rotintlft(stateB + auxH(stateC, stateD, stateA) + words[10 + iter*16] + 0xBEBFBC70, 23) + stateC;
      stateA = rotintlft(stateA + auxH(stateB, stateC, stateD) + words[13 + iter*16] + 0x289B7EC6, 4) + stateB;
      stateD = rotintlft(stateD + auxH(stateA, stateB, stateC) + words[0 + iter*16] + 0xEAA127FA, 11) + stateA;
      stateC = rotintlft(stateC + auxH(stateD, stateA, stateB) + words[3 + iter*16] + 0xD4EF3085, 16) + stateD;
      stateB = rotintlft(stateB + auxH(stateC, stateD, stateA) + words[6 + iter*16] + 0x4881D05, 23) + stateC;
      stateA = rotintlft(stateA + auxH(stateB, stateC, stateD) + words[9 + iter*16] + 0xD9D4D039, 4) + stateB;
      stateD = rotintlft(stateD + auxH(stateA, stateB, stateC) + words[12 + iter*16] + 0xE6DB99E5, 11) + stateA;
      stateC = rotintlft(stateC + auxH(stateD, stateA, stateB) + words[15 + iter*16] + 0x1FA27CF8, 16) + stateD;
      stateB = rotintlft(stateB + auxH(stateC, stateD, stateA) + words[2 + iter*16] + 0xC4AC5665, 23) + stateC;
   }

   /**
    * Fourth round: words in steps of 7 starting at 0, using auxI and shifts 6, 10, 15, 21.
    */
   private void round4(int iter) {
      stateA = rotintlft(stateA + auxI(stateB, stateC, stateD) + words[0 + iter*16] + 0xF4292244,  6) + stateB;
      stateD = rotintlft(stateD + auxI(stateA, stateB, stateC) + words[7 + iter*16] + 0x432AFF97, 10) + stateA;
      stateC = rotintlft(stateC + auxI(stateD, stateA, stateB) + words[14 + iter*16] + 0xAB9423A7, 15) + stateD;
      stateB = rotintlft(stateB + auxI(stateC, stateD, stateA) + words[5 + iter*16] + 0xFC93A039, 21) + stateC;
      stateA = rotintlft(stateA + auxI(stateB, stateC, stateD) + words[12 + iter*16] + 0x655B59C3,  6) + stateB;
      stateD = rotintlft(stateD + auxI(stateA, stateB, stateC) + words[3 + iter*16] + 0x8F0CCC92, 10) + stateA;
      stateC = rotintlft(stateC + auxI(stateD, stateA, stateB) + words[10 + iter*16] + 0xFFEFF47D, 15) + stateD;
      stateB = rotintlft(stateB + auxI(stateC, stateD, stateA) + words[1 + iter*16] + 0x85845DD1, 21) + stateC;
      stateA = rotintlft(stateA + auxI(stateB, stateC, stateD) + words[8 + iter*16] + 0x6FA87E4F,  6) + stateB;
      stateD = rotintlft(stateD + auxI(stateA, stateB, stateC) + words[15 + iter*16] + 0xFE2CE6E0, 10) + stateA;
      stateC = rotintlft(stateC + auxI(stateD, stateA, stateB) + words[6 + iter*16] + 0xA3014314, 15) + stateD;
      stateB = rotintlft(stateB + auxI(stateC, stateD, stateA) + words[13 + iter*16] + 0x4E0811A1, 21) + stateC;
      stateA = rotintlft(stateA + auxI(stateB, stateC, stateD) + words[4 + iter*16] + 0xF7537E82,  6) + stateB;
      stateD = rotintlft(stateD + auxI(stateA, stateB, stateC) + words[11 + iter*16] + 0xBD3AF235, 10) + stateA;
      stateC = rotintlft(stateC + auxI(stateD, stateA, stateB) + words[2 + iter*16] + 0x2AD7D2BB, 15) + stateD;
      stateB = rotintlft(stateB + auxI(stateC, stateD, stateA) + words[9 + iter*16] + 0xEB86D391, 21) + stateC;
   }

   /**
    * Builds the padded message: the input, a 0x80 byte, zeros, then the bit length as 8
    * little-endian bytes, so the total is a multiple of 64.
    */
   private void initialize(byte[] initBytes) {
      long bits = initBytes.length*8;
      int numAppendBytes;

      // Pad room depends on whether the 8-byte length fits in the current block: 3 bytes need 61
      // more for 64 total, while 56 or 60 bytes need 72 or 68 more for 128; an empty input gives
      // 64 bytes with 0x80 first.
      if ((initBytes.length%64) < 56) {
         numAppendBytes=(64-(initBytes.length % 64));
      } else {
         numAppendBytes=64-(initBytes.length%64)+64;
      }

      byte[] bitBytes = new byte[initBytes.length + numAppendBytes];

      for(int i=0; i<initBytes.length; i++)
         bitBytes[i]=initBytes[i];

      bitBytes[initBytes.length] = (byte) 0x80; // appended bit
                                                               // always at least one byte long
      for (int i=bitBytes.length+1; i<bitBytes.length-8; i++)
        bitBytes[i]=0;

      // Writes the bit count low byte first, e.g. 24 for three bytes lands in position length-8.
      for (int i = 0; i<8; i++) {
         bitBytes[(bitBytes.length-8)+i]=(byte) (bits&0x00000000000000FF);
         bits >>=8;
      }

      // Standard MD5 start values; resetting here lets each keyed pass start fresh.
      stateA = 0x67452301;
      stateB = 0xEFCDAB89;
      stateC = 0x98BADCFE;
      stateD = 0x10325476;
      numwords = bitBytes.length/4;
      words = new int[numwords];

      // Packs every four bytes little-endian, so bytes 01 02 03 04 become 0x04030201.
      for (int i = 0; i<bitBytes.length; i+=4) {
         int numb = (bitBytes[i]&0xFF)
                  + ((bitBytes[i+1]&0xFF)<<8)
                  + ((bitBytes[i+2]&0xFF)<<16)
                  + ((bitBytes[i+3]&0xFF)<<24);

         words[i/4]=numb;
      }
   }

   /**
    *  Gets hex String representation of hash.
    */
   @Override
   public String toString() {
      String hashCode;
      // Joins the four state words in A, B, C, D order, giving 32 lowercase hex chars.
      hashCode = (tohex(stateA) + tohex(stateB) + tohex(stateC) + tohex(stateD));
      return hashCode;
   }

   /**
    *  Gets hash String.
    */
   public String getHash() {
      // Reflects whatever the last seed pass left, so it is only meaningful once a constructor has
      // finished.
      return toString();
   }

   private void seed() {
      // One iteration per 64-byte block; the state after each block feeds the next, so blocks must
      // run in order.
      for (int i=0; i<numwords/16; i++) {
         int origA = stateA;
         int origB = stateB;
         int origC = stateC;
         int origD = stateD;
         round1(i);
         round2(i);
         round3(i);
         round4(i);
         // Adds the block's starting values back, wrapping modulo 2^32 as Java int addition does.
         stateA=stateA+origA;
         stateB=stateB+origB;
         stateC=stateC+origC;
         stateD=stateD+origD;
      }
   }

   /**
    * Rotates left with bits falling off the top reappearing at the bottom, e.g. 0x80000001 rotated
    * by 1 gives 0x00000003.
    */
   private static int rotintlft(int orig, int numRotations) {
      return (orig << numRotations) | (orig >>> 32 - numRotations);
   }

   /**
    * Writes the int's bytes lowest first, each as high then low nibble, e.g. 0x12345678 becomes
    * "78563412".
    */
   private static String tohex(int b) {
      int numb;
      String result="";

      for (int i=0; i<4; i++){
         numb=(b>>(i*8+4))&0xF;
         result+=Integer.toString(numb, 16);

         numb=(b>>(i*8))&0xF;
         result+=Integer.toString(numb, 16);
      }

      return result;
   }

   /**
    * Exception texts: index 0 prefixes a bad hex digit, index 1 reports odd-length hex input.
    */
   private static final String messages[];

   // decodes the message strings, stored as length-prefixed chunks
   static {
      // Each chunk's chars are XORed with 84 combined with a key that cycles every seven
      // positions; the first chunk is 23 chars long and the char right after each chunk gives the
      // next chunk's length, which pos++ then steps past.
      String[] decoded = new String[2];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      int chunkLength = 23;
      int pos = -1;
      while (true) {
         pos++;
         char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
         for (int j = 0; j < chars.length; j++) {
            int key;
            switch (j % 7) {
               case 0:
                  key = 124;
                  break;
               case 1:
                  key = 67;
                  break;
               case 2:
                  key = 1;
                  break;
               case 3:
                  key = 102;
                  break;
               case 4:
                  key = 28;
                  break;
               case 5:
                  key = 78;
                  break;
               default:
                  key = 101;
                  break;
            }
            chars[j] = (char) (chars[j] ^ (84 ^ key));
         }
         decoded[count++] = new String(chars).intern();
         // Loading stops once pos reaches the end of the data, after which the filled array
         // becomes messages.
         if ((pos += chunkLength) < dataLength) {
            chunkLength = data.charAt(pos);
            continue;
         }
         messages = decoded;
         break;
      }
   }
}
