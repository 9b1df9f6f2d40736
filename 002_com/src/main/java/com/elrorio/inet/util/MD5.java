/*
 * Computes an MD5 digest, or an HMAC-MD5 keyed digest, entirely inside the constructor, and
 * getHash or toString exposes the result as 32 lowercase hex characters. Each constructor turns
 * its input into bytes. initialize pads those bytes and loads them as little-endian 32-bit words,
 * and seed runs the four round methods over each 64-byte block, accumulating into stateA to
 * stateD. The HMAC constructors run this initialize-then-seed pair up to three times and turn
 * getHash back into bytes with fromHexString between passes, so the state fields hold the last
 * pass. Hashing new data needs a new instance.
 */
package com.elrorio.inet.util;

public class MD5 {
  /**
   * numWords equals words.length and is always a multiple of 16, so seed treats each run of 16
   * words as one block.
   */
  int numWords;
  int[] words;
  /**
   * These are the four chaining words; initialize sets them to the fixed MD5 starting values, and
   * seed updates them block by block.
   */
  int stateA;
  int stateB;
  int stateC;
  int stateD;

  // variables needed for HMAC-MD5 implemention
  byte ipad = 0x36;
  /**
   * ipad above and opad here are the HMAC inner and outer pad bytes, each XORed with all 64 key
   * bytes.
   */
  byte opad = 0x5C;
  /**
   * key_bytearray, byte_hash_key_xor_ipad and key_xor_opad stay null on every plain MD5 path;
   * value_bytearray and key_xor_ipad are allocated by both HMAC constructors before the key is
   * checked.
   */
  byte[] key_bytearray;
  byte[] value_bytearray;
  byte[] key_xor_ipad;
  byte[] byte_hash_key_xor_ipad;
  byte[] key_xor_opad;

  // constructor for MD5
  public MD5(String value) {
    // perform calc, no secret key
    byte[] abyte0 = new byte[value.length()];
    // Each char keeps only its low 8 bits, so a character above U+00FF hashes as its truncated
    // byte and not as any multi-byte encoding.
    for (int i = 0; i < value.length(); i++) {
      abyte0[i] = (byte) (value.charAt(i) & 0xff);
    }

    initialize(abyte0);
    seed();
  }

  // constructor for MD5
  public MD5(byte[] bytes) {
    initialize(bytes);
    seed();
  }

  // constructor for HMAC-MD5
  public MD5(String value, String keyvalue) {
    // convert input value and key to byte array form
    value_bytearray = new byte[value.length()];
    // The inner buffer holds 64 pad bytes followed by the whole message, so a 10-char value gives
    // 74 bytes.
    key_xor_ipad = new byte[64 + value.length()];
    for (int i = 0; i < value.length(); i++) {
      value_bytearray[i] = (byte) (value.charAt(i) & 0xff);
    }

    if (keyvalue == null) {
      // perform normal MD5 hash, no secret key present
      initialize(value_bytearray);
      seed();
      return;
    }

    // Keys of up to 64 chars use a 64-byte buffer directly; a longer key gets a buffer of its own
    // length so that it can be hashed whole before it is cut to 16 bytes.
    key_bytearray = new byte[((keyvalue.length() > 64) ? keyvalue.length() : 64)];
    byte[] temp;
    if (keyvalue.length() > 64) {

      for (int i = 0; i < keyvalue.length(); i++) {
        key_bytearray[i] = (byte) (keyvalue.charAt(i) & 0xff);
      }

      // Hashing the long key uses the same state fields; its 16-byte digest then overwrites the
      // first 16 key bytes.
      initialize(key_bytearray);
      seed();

      // convert key to byte form
      temp = fromHexString(getHash());
      for (int i = 0; i < temp.length; i++) {
        key_bytearray[i] = temp[i];
      }
    } else {
      // set key to byte form
      for (int i = 0; i < keyvalue.length(); i++) {
        key_bytearray[i] = (byte) (keyvalue.charAt(i) & 0xff);
      }
    }
    // pad key with zeros to make it b bits long
    for (int i = (keyvalue.length() > 64) ? 16 : keyvalue.length(); i < 64; i++) {
      // For a long key the zero fill starts at 16, which drops the original key bytes after the
      // digest and leaves exactly 64 key bytes in either case; a 70-char key becomes its 16-byte
      // digest plus 48 zeros.
      key_bytearray[i] = 0;
    }

    // create key* xor ipad by XOR bit by bit
    for (int i = 0; i < 64; i++) {
      key_xor_ipad[i] = (byte) (key_bytearray[i] ^ ipad);
    }

    // append text
    int i = 64;
    // The message follows the 64 padded key bytes, so key_xor_ipad is (key XOR ipad) followed by
    // the value.
    for (int j = 0; j < value_bytearray.length; j++) {
      key_xor_ipad[i] = value_bytearray[j];
      i++;
    }

    // perform MD5 on key_xor_ipad
    initialize(key_xor_ipad);
    seed();

    // convert hash to byte form
    byte_hash_key_xor_ipad = new byte[16];
    // The 16-byte inner digest is recovered by parsing the 32 hex chars that getHash returns.
    byte_hash_key_xor_ipad = fromHexString(getHash());

    // create (key* xor opad) (append hash from previous layer to key* xor opad) (result is: b + l)
    // bits long
    key_xor_opad = new byte[64 + 16];

    // The outer buffer is always 80 bytes: 64 key bytes XOR opad, then the 16-byte inner digest.
    for (int i1 = 0; i1 < 64; i1++) {
      key_xor_opad[i1] = (byte) (key_bytearray[i1] ^ opad);
    }

    int i1 = 64;
    for (int j = 0; j < 16; i1++, j++) {
      key_xor_opad[i1] = byte_hash_key_xor_ipad[j];
    }

    // now perform another MD5 layer on key_xor_opad (key* xor opad) (append hash)
    initialize(key_xor_opad);
    // After this last pass the state fields hold HMAC-MD5 of key and value, and getHash reports
    // it.
    seed();
  }

  // constructor for HMAC-MD5
  public MD5(byte[] value, byte[] keyvalue) {
    // allocate buffers for the value
    value_bytearray = new byte[value.length];
    key_xor_ipad = new byte[64 + value.length];

    // Unlike the String form, this form sends both a null key and an empty key down the plain MD5
    // path.
    if (keyvalue == null) {
      // perform normal MD5 hash, no secret key present
      initialize(value);
      seed();
      return;
    }
    if (keyvalue.length == 0) {
      // perform normal MD5 hash, no secret key present
      initialize(value);
      seed();
      return;
    }

    key_bytearray = new byte[(keyvalue.length > 64) ? keyvalue.length : 64];
    byte[] temp;
    // As in the String form, a key longer than 64 bytes is first reduced to its 16-byte MD5
    // digest; a key of exactly 64 bytes is used as it is.
    if (keyvalue.length > 64) {
      initialize(keyvalue);
      seed();

      // convert key to byte form
      temp = fromHexString(getHash());
      for (int i = 0; i < temp.length; i++) {
        key_bytearray[i] = temp[i];
      }
    } else {
      // set key to byte form
      for (int i = 0; i < keyvalue.length; i++) {
        key_bytearray[i] = (byte) (keyvalue[i] & 0xff);
      }
    }

    // pad key with zeros to make it b bits long
    for (int i = (keyvalue.length > 64) ? 16 : keyvalue.length; i < 64; i++) {
      key_bytearray[i] = 0;
    }

    // create key* xor ipad by XOR bit by bit
    for (int i = 0; i < 64; i++) {
      key_xor_ipad[i] = (byte) (key_bytearray[i] ^ ipad);
    }

    // append text
    int i = 64;
    for (int j = 0; j < value.length; i++, j++) {
      key_xor_ipad[i] = value[j];
    }

    // perform MD5 on key_xor_ipad
    initialize(key_xor_ipad);
    seed();

    // convert hash to byte form
    byte_hash_key_xor_ipad = new byte[16];
    byte_hash_key_xor_ipad = fromHexString(getHash());

    // create (key* xor opad) (append hash from previous layer to key* xor opad) (result is: b + l)
    // bits long
    key_xor_opad = new byte[64 + 16];

    for (int i1 = 0; i1 < 64; i1++) {
      key_xor_opad[i1] = (byte) (key_bytearray[i1] ^ opad);
    }

    int i1 = 64;
    for (int j = 0; j < 16; i1++, j++) {
      key_xor_opad[i1] = byte_hash_key_xor_ipad[j];
    }

    // now perform another MD5 layer on key_xor_opad (key* xor opad) (append hash)
    initialize(key_xor_opad);
    seed();
  }

  /**
   * Parses two hex digits per byte, high nibble first, so "0aff" gives {0x0a, (byte) 0xff}; an odd
   * length or a non-hex character throws IllegalArgumentException. It reverses the hex that
   * getHash produces.
   */
  public byte[] fromHexString(String s) {
    // convert hex digit to byte
    int stringLength = s.length();
    if ((stringLength & 0x1) != 0) {
      throw new IllegalArgumentException(
          "fromHexString requires an even number of hex characters");
    }
    byte[] b = new byte[stringLength / 2];

    for (int i = 0, j = 0; i < stringLength; i += 2, j++) {
      int high = charToNibble(s.charAt(i));
      int low = charToNibble(s.charAt(i + 1));
      b[j] = (byte) ((high << 4) | low);
    }
    return b;
  }

  /**
   * Accepts digits and both letter cases, so 'b' and 'B' both map to 11.
   */
  private static int charToNibble(char c) {
    if ('0' <= c && c <= '9') {
      return c - '0';
    } else if ('a' <= c && c <= 'f') {
      return c - 'a' + 0xa;
    } else if ('A' <= c && c <= 'F') {
      return c - 'A' + 0xa;
    } else {
      throw new IllegalArgumentException(
          "Invalid hex character: " + c);
    }
  }

  /**
   * These are the four MD5 mixing functions: funcF takes each bit from j where i is 1 and from k
   * where i is 0, funcG makes the same choice between i and j based on k, funcH is bitwise parity,
   * and funcI is j XOR (i OR NOT k).
   */
  private static int funcF(int i, int j, int k) {
    return i & j | ~i & k;
  }

  private static int funcG(int i, int j, int k) {
    return i & k | j & ~k;
  }

  private static int funcH(int i, int j, int k) {
    return i ^ j ^ k;
  }

  private static int funcI(int i, int j, int k) {
    return j ^ (i | ~k);
  }

  /**
   * Each round method runs 16 steps on the 16 words of one block, starting at index 16 * block.
   * Each step adds a mixing function, one word and a constant to a state word, rotates the sum and
   * adds the next state word, cycling A, D, C, B. Round 1 takes words 0 to 15 in order, with
   * rotations 7, 12, 17 and 22.
   */
  private void round1(int block) {
    // round 1, first usage
    stateA = rotintlft(stateA + funcF(stateB, stateC, stateD) + words[(0 + 16 * block)] + 0xd76aa478, 7) + stateB;
    stateD = rotintlft(stateD + funcF(stateA, stateB, stateC) + words[(1 + 16 * block)] + 0xe8c7b756, 12) + stateA;
    stateC = rotintlft(stateC + funcF(stateD, stateA, stateB) + words[(2 + 16 * block)] + 0x242070db, 17) + stateD;
    stateB = rotintlft(stateB + funcF(stateC, stateD, stateA) + words[(3 + 16 * block)] + 0xc1bdceee, 22) + stateC;

    // round 1, second usage
    stateA = rotintlft(stateA + funcF(stateB, stateC, stateD) + words[(4 + 16 * block)] + 0xf57c0faf, 7) + stateB;
    stateD = rotintlft(stateD + funcF(stateA, stateB, stateC) + words[(5 + 16 * block)] + 0x4787c62a, 12) + stateA;
    stateC = rotintlft(stateC + funcF(stateD, stateA, stateB) + words[(6 + 16 * block)] + 0xa8304613, 17) + stateD;
    stateB = rotintlft(stateB + funcF(stateC, stateD, stateA) + words[(7 + 16 * block)] + 0xfd469501, 22) + stateC;

    // round 1, third usage
    stateA = rotintlft(stateA + funcF(stateB, stateC, stateD) + words[(8 + 16 * block)] + 0x698098d8, 7) + stateB;
    stateD = rotintlft(stateD + funcF(stateA, stateB, stateC) + words[(9 + 16 * block)] + 0x8b44f7af, 12) + stateA;
    stateC = rotintlft(stateC + funcF(stateD, stateA, stateB) + words[(10 + 16 * block)] + 0xffff5bb1, 17) + stateD;
    stateB = rotintlft(stateB + funcF(stateC, stateD, stateA) + words[(11 + 16 * block)] + 0x895cd7be, 22) + stateC;

    // round 1, fourth usage
    stateA = rotintlft(stateA + funcF(stateB, stateC, stateD) + words[(12 + 16 * block)] + 0x6b901122, 7) + stateB;
    stateD = rotintlft(stateD + funcF(stateA, stateB, stateC) + words[(13 + 16 * block)] + 0xfd987193, 12) + stateA;
    stateC = rotintlft(stateC + funcF(stateD, stateA, stateB) + words[(14 + 16 * block)] + 0xa679438e, 17) + stateD;
    stateB = rotintlft(stateB + funcF(stateC, stateD, stateA) + words[(15 + 16 * block)] + 0x49b40821, 22) + stateC;
  }

  /**
   * Round 2 uses funcG and takes word (1 + 5s) mod 16 at step s, giving 1, 6, 11, 0 and so on; its
   * rotations are 5, 9, 14 and 20.
   */
  private void round2(int block) {
    // round 2, first usage
    stateA = rotintlft(stateA + funcG(stateB, stateC, stateD) + words[(1 + 16 * block)] + 0xf61e2562, 5) + stateB;
    stateD = rotintlft(stateD + funcG(stateA, stateB, stateC) + words[(6 + 16 * block)] + 0xc040b340, 9) + stateA;
    stateC = rotintlft(stateC + funcG(stateD, stateA, stateB) + words[(11 + 16 * block)] + 0x265e5a51, 14) + stateD;
    stateB = rotintlft(stateB + funcG(stateC, stateD, stateA) + words[(0 + 16 * block)] + 0xe9b6c7aa, 20) + stateC;

    // round 2, second usage
    stateA = rotintlft(stateA + funcG(stateB, stateC, stateD) + words[(5 + 16 * block)] + 0xd62f105d, 5) + stateB;
    stateD = rotintlft(stateD + funcG(stateA, stateB, stateC) + words[(10 + 16 * block)] + 0x02441453, 9) + stateA;
    stateC = rotintlft(stateC + funcG(stateD, stateA, stateB) + words[(15 + 16 * block)] + 0xd8a1e681, 14) + stateD;
    stateB = rotintlft(stateB + funcG(stateC, stateD, stateA) + words[(4 + 16 * block)] + 0xe7d3fbc8, 20) + stateC;

    // round 2, third usage
    stateA = rotintlft(stateA + funcG(stateB, stateC, stateD) + words[(9 + 16 * block)] + 0x21e1cde6, 5) + stateB;
    stateD = rotintlft(stateD + funcG(stateA, stateB, stateC) + words[(14 + 16 * block)] + 0xc33707d6, 9) + stateA;
    stateC = rotintlft(stateC + funcG(stateD, stateA, stateB) + words[(3 + 16 * block)] + 0xf4d50d87, 14) + stateD;
    stateB = rotintlft(stateB + funcG(stateC, stateD, stateA) + words[(8 + 16 * block)] + 0x455a14ed, 20) + stateC;

    // round 2, fourth usage
    stateA = rotintlft(stateA + funcG(stateB, stateC, stateD) + words[(13 + 16 * block)] + 0xa9e3e905, 5) + stateB;
    stateD = rotintlft(stateD + funcG(stateA, stateB, stateC) + words[(2 + 16 * block)] + 0xfcefa3f8, 9) + stateA;
    stateC = rotintlft(stateC + funcG(stateD, stateA, stateB) + words[(7 + 16 * block)] + 0x676f02d9, 14) + stateD;
    stateB = rotintlft(stateB + funcG(stateC, stateD, stateA) + words[(12 + 16 * block)] + 0x8d2a4c8a, 20) + stateC;
  }

  /**
   * Round 3 uses funcH with word (5 + 3s) mod 16, giving 5, 8, 11, 14 and so on; its rotations are
   * 4, 11, 16 and 23.
   */
  private void round3(int block) {
    // round 3, first usage
    stateA = rotintlft(stateA + funcH(stateB, stateC, stateD) + words[(5 + 16 * block)] + 0xfffa3942, 4) + stateB;
    stateD = rotintlft(stateD + funcH(stateA, stateB, stateC) + words[(8 + 16 * block)] + 0x8771f681, 11) + stateA;
    stateC = rotintlft(stateC + funcH(stateD, stateA, stateB) + words[(11 + 16 * block)] + 0x6d9d6122, 16) + stateD;
    stateB = rotintlft(stateB + funcH(stateC, stateD, stateA) + words[(14 + 16 * block)] + 0xfde5380c, 23) + stateC;

    // round 3, second usage
    stateA = rotintlft(stateA + funcH(stateB, stateC, stateD) + words[(1 + 16 * block)] + 0xa4beea44, 4) + stateB;
    stateD = rotintlft(stateD + funcH(stateA, stateB, stateC) + words[(4 + 16 * block)] + 0x4bdecfa9, 11) + stateA;
    stateC = rotintlft(stateC + funcH(stateD, stateA, stateB) + words[(7 + 16 * block)] + 0xf6bb4b60, 16) + stateD;
    stateB = rotintlft(stateB + funcH(stateC, stateD, stateA) + words[(10 + 16 * block)] + 0xbebfbc70, 23) + stateC;

    // round 3, third usage
    stateA = rotintlft(stateA + funcH(stateB, stateC, stateD) + words[(13 + 16 * block)] + 0x289b7ec6, 4) + stateB;
    stateD = rotintlft(stateD + funcH(stateA, stateB, stateC) + words[(0 + 16 * block)] + 0xeaa127fa, 11) + stateA;
    stateC = rotintlft(stateC + funcH(stateD, stateA, stateB) + words[(3 + 16 * block)] + 0xd4ef3085, 16) + stateD;
    stateB = rotintlft(stateB + funcH(stateC, stateD, stateA) + words[(6 + 16 * block)] + 0x04881d05, 23) + stateC;

    // round 3, fourth usage
    stateA = rotintlft(stateA + funcH(stateB, stateC, stateD) + words[(9 + 16 * block)] + 0xd9d4d039, 4) + stateB;
    stateD = rotintlft(stateD + funcH(stateA, stateB, stateC) + words[(12 + 16 * block)] + 0xe6db99e5, 11) + stateA;
    stateC = rotintlft(stateC + funcH(stateD, stateA, stateB) + words[(15 + 16 * block)] + 0x1fa27cf8, 16) + stateD;
    stateB = rotintlft(stateB + funcH(stateC, stateD, stateA) + words[(2 + 16 * block)] + 0xc4ac5665, 23) + stateC;
  }

  /**
   * Round 4 uses funcI with word 7s mod 16, giving 0, 7, 14, 5 and so on; its rotations are 6, 10,
   * 15 and 21.
   */
  private void round4(int block) {
    // round 4, first usage
    stateA = rotintlft(stateA + funcI(stateB, stateC, stateD) + words[(0 + 16 * block)] + 0xf4292244, 6) + stateB;
    stateD = rotintlft(stateD + funcI(stateA, stateB, stateC) + words[(7 + 16 * block)] + 0x432aff97, 10) + stateA;
    stateC = rotintlft(stateC + funcI(stateD, stateA, stateB) + words[(14 + 16 * block)] + 0xab9423a7, 15) + stateD;
    stateB = rotintlft(stateB + funcI(stateC, stateD, stateA) + words[(5 + 16 * block)] + 0xfc93a039, 21) + stateC;

    // round 4, second usage
    stateA = rotintlft(stateA + funcI(stateB, stateC, stateD) + words[(12 + 16 * block)] + 0x655b59c3, 6) + stateB;
    stateD = rotintlft(stateD + funcI(stateA, stateB, stateC) + words[(3 + 16 * block)] + 0x8f0ccc92, 10) + stateA;
    stateC = rotintlft(stateC + funcI(stateD, stateA, stateB) + words[(10 + 16 * block)] + 0xffeff47d, 15) + stateD;
    stateB = rotintlft(stateB + funcI(stateC, stateD, stateA) + words[(1 + 16 * block)] + 0x85845dd1, 21) + stateC;

    // round 4, third usage
    stateA = rotintlft(stateA + funcI(stateB, stateC, stateD) + words[(8 + 16 * block)] + 0x6fa87e4f, 6) + stateB;
    stateD = rotintlft(stateD + funcI(stateA, stateB, stateC) + words[(15 + 16 * block)] + 0xfe2ce6e0, 10) + stateA;
    stateC = rotintlft(stateC + funcI(stateD, stateA, stateB) + words[(6 + 16 * block)] + 0xa3014314, 15) + stateD;
    stateB = rotintlft(stateB + funcI(stateC, stateD, stateA) + words[(13 + 16 * block)] + 0x4e0811a1, 21) + stateC;

    // round 4, fourth usage
    stateA = rotintlft(stateA + funcI(stateB, stateC, stateD) + words[(4 + 16 * block)] + 0xf7537e82, 6) + stateB;
    stateD = rotintlft(stateD + funcI(stateA, stateB, stateC) + words[(11 + 16 * block)] + 0xbd3af235, 10) + stateA;
    stateC = rotintlft(stateC + funcI(stateD, stateA, stateB) + words[(2 + 16 * block)] + 0x2ad7d2bb, 15) + stateD;
    stateB = rotintlft(stateB + funcI(stateC, stateD, stateA) + words[(9 + 16 * block)] + 0xeb86d391, 21) + stateC;
  }

  /**
   * Pads the input in the MD5 way: the message, one 0x80 byte, zeros, then the bit length in 8
   * little-endian bytes, for a total that is a multiple of 64. It also resets the four state
   * words, so each call starts a fresh digest.
   */
  private void initialize(byte[] abyte0) {
    long l = abyte0.length * 8;
    int i = abyte0.length % 64;

    int j;
    // Padding needs at least 9 bytes, the marker plus 8 length bytes, so a remainder below 56 fits
    // in the current block and any other remainder adds a whole block. A 3-byte input gives j = 61
    // and k = 64; a 56-byte input gives j = 72 and k = 128.
    if (i < 56) {
      j = 64 - i;
    } else {
      j = 64 - i + 64;
    }

    int k = abyte0.length + j;
    byte[] foo = new byte[k];

    for (int l1 = 0; l1 < abyte0.length; l1++) {
      foo[l1] = abyte0[l1];
    }

    // -128 is the byte 0x80, the single 1 bit that marks where the message ends.
    foo[abyte0.length] = -128;

    for (int i1 = foo.length + 1; i1 < k - 8; i1++) {
      foo[i1] = 0;
    }

    // The bit count is stored lowest byte first in the last 8 bytes, so a 3-byte input puts 24 in
    // byte 56 and zeros after it.
    for (int j1 = 0; j1 < 8; j1++) {
      foo[k - 8 + j1] = (byte) (int) (l & 0xffL);
      l >>= 8;
    }
    stateA = 0x67452301;
    stateB = 0xefcdab89;
    stateC = 0x98badcfe;
    stateD = 0x10325476;

    numWords = k / 4;
    words = new int[numWords];
    // Each group of 4 bytes becomes one word with the first byte as the lowest 8 bits, so bytes 01
    // 02 03 04 give 0x04030201.
    for (int k1 = 0; k1 < k; k1 += 4) {
      words[k1 / 4] = (foo[k1] & 0xff)
          + ((foo[k1 + 1] & 0xff) << 8)
          + ((foo[k1 + 2] & 0xff) << 16)
          + ((foo[k1 + 3] & 0xff) << 24);
    }
  }

  public String toString() {
    return tohex(stateA) + tohex(stateB) + tohex(stateC) + tohex(stateD);
  }

  public String getHash() {
    return toString();
  }

  /**
   * Processes numWords / 16 blocks. Each block starts from the current state, runs the four rounds
   * in order and then adds the saved starting values back, and int overflow gives the wraparound
   * modulo 2^32.
   */
  private void seed() {
    for (int i1 = 0; i1 < numWords / 16; i1++) {
      int i = stateA;
      int j = stateB;
      int k = stateC;
      int l = stateD;

      round1(i1);
      round2(i1);
      round3(i1);
      round4(i1);

      stateA += i;
      stateB += j;
      stateC += k;
      stateD += l;
    }
  }

  private static int rotintlft(int i, int j) {
    return i << j | i >>> 32 - j;
  }

  /**
   * Writes the four bytes of i lowest first, each as two lowercase hex digits with the high nibble
   * first, so 0x0000ABCD becomes "cdab0000"; the signed >> does no harm because each digit is
   * masked to 4 bits.
   */
  private static String tohex(int i) {
    String s = "";
    for (int j = 0; j < 4; j++) {
      s = s + Integer.toString(i >> 4 & 0xf, 16)
          + Integer.toString(i & 0xf, 16);
      i >>= 8;
    }

    return s;
  }
}
