package com.elrorio.inet.util;

/**
 * The <code>MD5</code> class is used for message digesting.
 * In cryptography, MD5 [Message Digest algorithm 5] is a widely used cryptographic hash function with a 128-bit hash value.
 * Specified in RFC 1321 [more info can be found at http://en.wikipedia.org/wiki/MD5].
 */
public class MD5 {

	int stateA, stateB, stateC, stateD; 
	int[] words;									// message as 32bit little endian words
	int numwords;									// number of 32bit words in the block

	byte[] keyBytearray;
	byte[] valueBytearray;
	byte[] keyXorIpad;
	byte[] byteHashKeyXorIpad;
	byte[] keyXorOpad;

	byte ipad = 0x36;
	byte opad = (byte) 0x5c;

	/**
	 * Constructor takes up the MD5 meesage string and encapsulates this information
	 *
	 * @param message message to digest
	 */
	public MD5 (String message) {
		byte[] bytearray = new byte[message.length()];

		for (int i=0;i<message.length();i++)
			bytearray [i] = (byte)((message.charAt(i))&0xFF);

		initialize(bytearray);
		seed();
	}


	/**
	 * Constructor takes up the bytearray MD5 meesage string and encapsulates this information.
	 *
	 * @param bytearray array of bytes to digest
	 */
	public MD5 (byte[] bytearray)
	{
		initialize(bytearray);
		seed();		
	}

	/**
	 * HMAC-MD5 digests the message used in the HMACMD5 authentication method.
	 * @param value bytearray
	 * @param key bytearray
	 */
	public MD5 (byte[] value, byte[] key)
	{
		valueBytearray = new byte[value.length];
		keyXorIpad = new byte[64 + value.length];

		if (key == null)
		{
			initialize(value);
			seed();	
			return;
		}

		if (key.length == 0)
		{
			initialize(value);
			seed();	
			return;
		}

		int blocksize = 64;

		keyBytearray = new byte[key.length>blocksize?key.length:blocksize];

		if (key.length > blocksize)
		{	
			initialize(key);
			seed();
			byte[] temp = fromHexString(getHash());

			for (int i=0; i<temp.length; i++)
				keyBytearray[i] = temp[i];
		}
		else
		{
			for (int i=0;i<key.length;i++)
				keyBytearray [i] = (byte)((key [i])&0xFF);
		}


		if (key.length > blocksize)
			blocksize = 16;
		else
			blocksize = key.length;

		for (int i=blocksize;i<64;i++)
			keyBytearray [i] = (byte)0;

		int i;
		for (i=0;i<64;i++)
			keyXorIpad [i] = (byte)(keyBytearray [i] ^ ipad);


		int position = i;

		for (i=0;i<(value.length);i++)
			keyXorIpad [i + position] =  value [i];


		initialize(keyXorIpad);
		seed();

		byteHashKeyXorIpad = new byte[16];
		byteHashKeyXorIpad = fromHexString(getHash());

		keyXorOpad = new byte[80];	

		for (i=0;i<64;i++)
			keyXorOpad [i] =  (byte)(keyBytearray [i] ^ opad);

		for (i=64;i<80;i++)
			keyXorOpad [i] =  byteHashKeyXorIpad[i - 64];

		initialize(keyXorOpad);
		seed();
	}

	/**
	 * HMAC-MD5 digests the message used in the HMACMD5 authentication method.
	 * @param value message
	 * @param key secret
	 */
	public MD5 (String value, String key)
	{
		valueBytearray = new byte[value.length()];
		keyXorIpad = new byte[64 + value.length()];	

		for (int i=0;i<value.length();i++)
			valueBytearray [i] = (byte)((value.charAt(i))&0xFF);

		if (key == null)
		{
			initialize(valueBytearray);
			seed();	

			return;
		}

		int blocksize = 64;

		keyBytearray = new byte[key.length()>blocksize?key.length():blocksize];

		if (key.length() > blocksize)
		{	
			for (int i=0;i<key.length();i++)
				keyBytearray [i] = (byte)((key.charAt(i))&0xFF);

			initialize(keyBytearray);
			seed();
			byte[] temp = fromHexString(getHash());

			for (int i=0; i<temp.length; i++)
				keyBytearray[i] = temp[i];
		}
		else
		{
			for (int i=0;i<key.length();i++)
				keyBytearray [i] = (byte)((key.charAt(i))&0xFF);
		}


		if (key.length() > blocksize)
			blocksize = 16;
		else
			blocksize = key.length();

		for (int i=blocksize;i<64;i++)
			keyBytearray [i] = (byte)0;

		int i;
		for (i=0;i<64;i++)
			keyXorIpad [i] = (byte)(keyBytearray [i] ^ ipad);


		int position = i;

		for (i=0;i<(valueBytearray.length);i++)
			keyXorIpad [i + position] =  valueBytearray [i];


		initialize(keyXorIpad);
		seed();

		byteHashKeyXorIpad = new byte[16];
		byteHashKeyXorIpad = fromHexString(getHash());

		keyXorOpad = new byte[80];	

		for (i=0;i<64;i++)
			keyXorOpad [i] =  (byte)(keyBytearray [i] ^ opad);

		for (i=64;i<80;i++)
			keyXorOpad [i] =  byteHashKeyXorIpad[i - 64];

		initialize(keyXorOpad);
		seed();	
	}

	/**
	 * Converts hex string to a byte array.
	 *
	 * @param s hex string
	 * @return array of bytes
	 */
	public byte[] fromHexString(String s) {
		int strLen = 0;
		if ((strLen = s.length()) % 2 != 0) {
			throw new IllegalArgumentException(messages[1]);
		}
		int arrLen = strLen / 2;
		byte[] buf = new byte[arrLen];
		int i = 0, j = 0;
		while (j < strLen)
			buf[i++] = (byte) (charToNibble(s.charAt(j++)) << 4 | charToNibble(s.charAt(j++)));
		return buf;
	}

	/**
	 * Converts a hexadecimal character to an integer.
	 *
	 * @param c char
	 * @return int
	 */
	private static int charToNibble(char c) {
		if ('0' <= c && c <= '9')
			return c - '0';
		else if ('a' <= c && c <= 'f')
			return c - 'a' + 0xa;
		else if ('A' <= c && c <= 'F')
			return c - 'A' + 0xA;
		else
			throw new IllegalArgumentException(messages[0] + c);
	}

	private static int auxF(int x, int y, int z) { return (x & y) | ((~x) & z); }
	private static int auxG(int x, int y, int z) { return (x & z) | (y & (~z)); }
	private static int auxH(int x, int y, int z) { return (x ^ y) ^ z; }
	private static int auxI(int x, int y, int z) { return y ^ (x | (~ z)); }

	private void round1(int block) {
		this.stateA = rotintlft((this.stateA + auxF(this.stateB,this.stateC,this.stateD) + words[ 0+16*block] - 0x28955B88), 7) + this.stateB;
		this.stateD = rotintlft((this.stateD + auxF(this.stateA,this.stateB,this.stateC) + words[ 1+16*block] - 0x173848AA), 12) + this.stateA;
		this.stateC = rotintlft((this.stateC + auxF(this.stateD,this.stateA,this.stateB) + words[ 2+16*block] + 0x242070DB), 17) + this.stateD;
		this.stateB = rotintlft((this.stateB + auxF(this.stateC,this.stateD,this.stateA) + words[ 3+16*block] - 0x3E423112), 22) + this.stateC;
		this.stateA = rotintlft((this.stateA + auxF(this.stateB,this.stateC,this.stateD) + words[ 4+16*block] - 0x0A83F051), 7) + this.stateB;
		this.stateD = rotintlft((this.stateD + auxF(this.stateA,this.stateB,this.stateC) + words[ 5+16*block] + 0x4787C62A), 12) + this.stateA;
		this.stateC = rotintlft((this.stateC + auxF(this.stateD,this.stateA,this.stateB) + words[ 6+16*block] - 0x57CFB9ED), 17) + this.stateD;
		this.stateB = rotintlft((this.stateB + auxF(this.stateC,this.stateD,this.stateA) + words[ 7+16*block] - 0x02B96AFF), 22) + this.stateC;
		this.stateA = rotintlft((this.stateA + auxF(this.stateB,this.stateC,this.stateD) + words[ 8+16*block] + 0x698098D8), 7) + this.stateB;
		this.stateD = rotintlft((this.stateD + auxF(this.stateA,this.stateB,this.stateC) + words[ 9+16*block] - 0x74BB0851), 12) + this.stateA;
		this.stateC = rotintlft((this.stateC + auxF(this.stateD,this.stateA,this.stateB) + words[10+16*block] - 0x0000A44F), 17) + this.stateD;
		this.stateB = rotintlft((this.stateB + auxF(this.stateC,this.stateD,this.stateA) + words[11+16*block] - 0x76A32842), 22) + this.stateC;
		this.stateA = rotintlft((this.stateA + auxF(this.stateB,this.stateC,this.stateD) + words[12+16*block] + 0x6B901122), 7) + this.stateB;
		this.stateD = rotintlft((this.stateD + auxF(this.stateA,this.stateB,this.stateC) + words[13+16*block] - 0x02678E6D), 12) + this.stateA;
		this.stateC = rotintlft((this.stateC + auxF(this.stateD,this.stateA,this.stateB) + words[14+16*block] - 0x5986BC72), 17) + this.stateD;
		this.stateB = rotintlft((this.stateB + auxF(this.stateC,this.stateD,this.stateA) + words[15+16*block] + 0x49B40821), 22) + this.stateC;
	}


	private void round2(int block) {
		this.stateA = rotintlft((this.stateA + auxG(this.stateB,this.stateC,this.stateD) + words[ 1+16*block] - 0x09E1DA9E), 5) + this.stateB;
		this.stateD = rotintlft((this.stateD + auxG(this.stateA,this.stateB,this.stateC) + words[ 6+16*block] - 0x3FBF4CC0), 9) + this.stateA;
		this.stateC = rotintlft((this.stateC + auxG(this.stateD,this.stateA,this.stateB) + words[11+16*block] + 0x265E5A51), 14) + this.stateD;
		this.stateB = rotintlft((this.stateB + auxG(this.stateC,this.stateD,this.stateA) + words[ 0+16*block] - 0x16493856), 20) + this.stateC;
		this.stateA = rotintlft((this.stateA + auxG(this.stateB,this.stateC,this.stateD) + words[ 5+16*block] - 0x29D0EFA3), 5) + this.stateB;
		this.stateD = rotintlft((this.stateD + auxG(this.stateA,this.stateB,this.stateC) + words[10+16*block] + 0x02441453), 9) + this.stateA;
		this.stateC = rotintlft((this.stateC + auxG(this.stateD,this.stateA,this.stateB) + words[15+16*block] - 0x275E197F), 14) + this.stateD;
		this.stateB = rotintlft((this.stateB + auxG(this.stateC,this.stateD,this.stateA) + words[ 4+16*block] - 0x182C0438), 20) + this.stateC;
		this.stateA = rotintlft((this.stateA + auxG(this.stateB,this.stateC,this.stateD) + words[ 9+16*block] + 0x21E1CDE6), 5) + this.stateB;
		this.stateD = rotintlft((this.stateD + auxG(this.stateA,this.stateB,this.stateC) + words[14+16*block] - 0x3CC8F82A), 9) + this.stateA;
		this.stateC = rotintlft((this.stateC + auxG(this.stateD,this.stateA,this.stateB) + words[ 3+16*block] - 0x0B2AF279), 14) + this.stateD;
		this.stateB = rotintlft((this.stateB + auxG(this.stateC,this.stateD,this.stateA) + words[ 8+16*block] + 0x455A14ED), 20) + this.stateC;
		this.stateA = rotintlft((this.stateA + auxG(this.stateB,this.stateC,this.stateD) + words[13+16*block] - 0x561C16FB), 5) + this.stateB;
		this.stateD = rotintlft((this.stateD + auxG(this.stateA,this.stateB,this.stateC) + words[ 2+16*block] - 0x03105C08), 9) + this.stateA;
		this.stateC = rotintlft((this.stateC + auxG(this.stateD,this.stateA,this.stateB) + words[ 7+16*block] + 0x676F02D9), 14) + this.stateD;
		this.stateB = rotintlft((this.stateB + auxG(this.stateC,this.stateD,this.stateA) + words[12+16*block] - 0x72D5B376), 20) + this.stateC;
	}


	private void round3(int block) {
		this.stateA = rotintlft((this.stateA + auxH(this.stateB,this.stateC,this.stateD) + words[ 5+16*block] - 0x0005C6BE), 4) + this.stateB;
		this.stateD = rotintlft((this.stateD + auxH(this.stateA,this.stateB,this.stateC) + words[ 8+16*block] - 0x788E097F), 11) + this.stateA;
		this.stateC = rotintlft((this.stateC + auxH(this.stateD,this.stateA,this.stateB) + words[11+16*block] + 0x6D9D6122), 16) + this.stateD;
		this.stateB = rotintlft((this.stateB + auxH(this.stateC,this.stateD,this.stateA) + words[14+16*block] - 0x021AC7F4), 23) + this.stateC;
		this.stateA = rotintlft((this.stateA + auxH(this.stateB,this.stateC,this.stateD) + words[ 1+16*block] - 0x5B4115BC), 4) + this.stateB;
		this.stateD = rotintlft((this.stateD + auxH(this.stateA,this.stateB,this.stateC) + words[ 4+16*block] + 0x4BDECFA9), 11) + this.stateA;
		this.stateC = rotintlft((this.stateC + auxH(this.stateD,this.stateA,this.stateB) + words[ 7+16*block] - 0x0944B4A0), 16) + this.stateD;
		this.stateB = rotintlft((this.stateB + auxH(this.stateC,this.stateD,this.stateA) + words[10+16*block] - 0x41404390), 23) + this.stateC;
		this.stateA = rotintlft((this.stateA + auxH(this.stateB,this.stateC,this.stateD) + words[13+16*block] + 0x289B7EC6), 4) + this.stateB;
		this.stateD = rotintlft((this.stateD + auxH(this.stateA,this.stateB,this.stateC) + words[ 0+16*block] - 0x155ED806), 11) + this.stateA;
		this.stateC = rotintlft((this.stateC + auxH(this.stateD,this.stateA,this.stateB) + words[ 3+16*block] - 0x2B10CF7B), 16) + this.stateD;
		this.stateB = rotintlft((this.stateB + auxH(this.stateC,this.stateD,this.stateA) + words[ 6+16*block] + 0x04881D05), 23) + this.stateC;
		this.stateA = rotintlft((this.stateA + auxH(this.stateB,this.stateC,this.stateD) + words[ 9+16*block] - 0x262B2FC7), 4) + this.stateB;
		this.stateD = rotintlft((this.stateD + auxH(this.stateA,this.stateB,this.stateC) + words[12+16*block] - 0x1924661B), 11) + this.stateA;
		this.stateC = rotintlft((this.stateC + auxH(this.stateD,this.stateA,this.stateB) + words[15+16*block] + 0x1FA27CF8), 16) + this.stateD;
		this.stateB = rotintlft((this.stateB + auxH(this.stateC,this.stateD,this.stateA) + words[ 2+16*block] - 0x3B53A99B), 23) + this.stateC;
	}


	private void round4(int block) {
		this.stateA = rotintlft((this.stateA + auxI(this.stateB,this.stateC,this.stateD) + words[ 0+16*block] - 0x0BD6DDBC), 6) + this.stateB;
		this.stateD = rotintlft((this.stateD + auxI(this.stateA,this.stateB,this.stateC) + words[ 7+16*block] + 0x432AFF97), 10) + this.stateA;
		this.stateC = rotintlft((this.stateC + auxI(this.stateD,this.stateA,this.stateB) + words[14+16*block] - 0x546BDC59), 15) + this.stateD;
		this.stateB = rotintlft((this.stateB + auxI(this.stateC,this.stateD,this.stateA) + words[ 5+16*block] - 0x036C5FC7), 21) + this.stateC;
		this.stateA = rotintlft((this.stateA + auxI(this.stateB,this.stateC,this.stateD) + words[12+16*block] + 0x655B59C3), 6) + this.stateB;
		this.stateD = rotintlft((this.stateD + auxI(this.stateA,this.stateB,this.stateC) + words[ 3+16*block] - 0x70F3336E), 10) + this.stateA;
		this.stateC = rotintlft((this.stateC + auxI(this.stateD,this.stateA,this.stateB) + words[10+16*block] - 0x00100B83), 15) + this.stateD;
		this.stateB = rotintlft((this.stateB + auxI(this.stateC,this.stateD,this.stateA) + words[ 1+16*block] - 0x7A7BA22F), 21) + this.stateC;
		this.stateA = rotintlft((this.stateA + auxI(this.stateB,this.stateC,this.stateD) + words[ 8+16*block] + 0x6FA87E4F), 6) + this.stateB;
		this.stateD = rotintlft((this.stateD + auxI(this.stateA,this.stateB,this.stateC) + words[15+16*block] - 0x01D31920), 10) + this.stateA;
		this.stateC = rotintlft((this.stateC + auxI(this.stateD,this.stateA,this.stateB) + words[ 6+16*block] - 0x5CFEBCEC), 15) + this.stateD;
		this.stateB = rotintlft((this.stateB + auxI(this.stateC,this.stateD,this.stateA) + words[13+16*block] + 0x4E0811A1), 21) + this.stateC;
		this.stateA = rotintlft((this.stateA + auxI(this.stateB,this.stateC,this.stateD) + words[ 4+16*block] - 0x08AC817E), 6) + this.stateB;
		this.stateD = rotintlft((this.stateD + auxI(this.stateA,this.stateB,this.stateC) + words[11+16*block] - 0x42C50DCB), 10) + this.stateA;
		this.stateC = rotintlft((this.stateC + auxI(this.stateD,this.stateA,this.stateB) + words[ 2+16*block] + 0x2AD7D2BB), 15) + this.stateD;
		this.stateB = rotintlft((this.stateB + auxI(this.stateC,this.stateD,this.stateA) + words[ 9+16*block] - 0x14792C6F), 21) + this.stateC;
	}

	/**
	 * Prepares the message, bytearray. Pads it out with bits so that its length is a multiple of 512 bits.
	 * The original message length is appended as 64 bits at the end of the padded data.
	 * The padded data is then packed into numwords 32bit words.
	 *
	 * @param bytearray message to digest
	 */
	private void initialize(byte bytearray[]) {
		long numbits = bytearray.length*8;
		int  i;

		// index of the 64 bit length field: pad out to 56 mod 64.
		int awMarkIndex=bytearray.length+(64-(bytearray.length % 64));
		if ((bytearray.length % 64)  >= 56) awMarkIndex += 64;
		awMarkIndex -= 8;

		byte[] awdata = new byte[awMarkIndex+8];     // the 8 extra bytes are for the extra 64 bits at the end.

		for (i=0;i<bytearray.length;i++) {
			awdata[i]=bytearray[i];
		}

		awdata[bytearray.length]=(byte)0x80;  // add the EOM

		for (i=awdata.length+1;i<(awMarkIndex);i++) {
			awdata[i]=0;
		}

		for (i=0;i<8;i++) {
			awdata[awMarkIndex+i] = (byte)(numbits & 0x00000000000000FFL); // add the 64 bit message length in bits (little endian).
			numbits = numbits >> 8;
		}

		this.stateA = 0x67452301;
		this.stateB = 0xEFCDAB89;
		this.stateC = 0x98BADCFE;
		this.stateD = 0x10325476;

	    
	    // pack the bytes into 32bit little endian words
	    this.numwords = (awMarkIndex+8)/4;
	    words = new int[this.numwords];
	    for (i=0;i<awMarkIndex+8;i+=4) {
	      words[i/4] = ((awdata[i]   & 0x000000FF)      ) +
                    ((awdata[i+1] & 0x000000FF) <<  8) +
                    ((awdata[i+2] & 0x000000FF) << 16) +
                    ((awdata[i+3] & 0x000000FF) << 24);
	    } //for
	}


	/**
	 * Construct a string as 4 concatenated hex strings corresponding to the digest of the message
	 * @return string message
	 */
	@Override
	public String toString() {
		return(tohex(this.stateA)+tohex(this.stateB)+tohex(this.stateC)+tohex(this.stateD));
	}

	/**
	 * Returns the digest as a hex string.
	 * @return hash from current states
	 */
	public String getHash() {
		return toString();
	}

	/**
	 * Digests the words in blocks of 16 words, adding each block's result to the states.
	 */
	private void seed() {
		for (int j=0;j<(numwords/16);j++) {
			int ao = this.stateA;
			int bo = this.stateB;
			int co = this.stateC;
			int dfr = this.stateD;

			round1(j);
			round2(j);
			round3(j);
			round4(j);
			this.stateA += ao;
			this.stateB += bo;
			this.stateC += co;
			this.stateD += dfr;
		}
	}

	private static int rotintlft(int val, int shift) {
		return (val << shift) | (val >>> (32-shift));
	}

	private static String tohex(int val) {
		String ptemp="";
		for (int j=0;j<4;j++) {
			ptemp = ptemp + Integer.toString((val >> 4) & 0xF, 16) + Integer.toString(val & 0xF,  16);
			val  =val >> 8;
		}
		return(ptemp);
	}


	private static final String[] messages;

	// decodes the message table: length-prefixed chunks, each char xored with a rotating key
	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0017';
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int j = 0;
			do {
				int key;
				switch (j % 7) {
					case 0:
						key = 71;
						break;
					case 1:
						key = 70;
						break;
					case 2:
						key = 91;
						break;
					case 3:
						key = 106;
						break;
					case 4:
						key = 67;
						break;
					case 5:
						key = 88;
						break;
					default:
						key = 33;
						break;
				}
				chars[j] = (char) (chars[j] ^ (32 ^ key));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) >= packedLength)
				break;
			chunkLength = packed.charAt(offset);
		}

		messages = decoded;
	}
}
