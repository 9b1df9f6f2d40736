/*
 * Computes an MD5 digest of a byte array or of a string's low bytes, or an HMAC-MD5 of a message
 * under a key, and exposes the result as a 32-character lowercase hex string. Every constructor
 * follows the same path: initialize pads the input and loads it into the words array and the four
 * state registers, then seed runs the four rounds over each 64-byte block and folds the result
 * into the state, which toString and getHash read. The keyed constructors run this pair up to
 * three times on the same fields, reading getHash between runs, so the state left behind comes
 * from the last pass. fromHexString turns an intermediate hex digest back into bytes.
 */
package com.elrorio.inet.util;

public class MD5 {

    /**
     * Filled only by the static initializer at the end; entry 0 prefixes the bad-hex-character
     * message and entry 1 is the whole odd-length message.
     */
    private static final String[] strings;

    /**
     * The four 32-bit chaining registers; initialize sets them to the standard MD5 starting values
     * and seed adds each block's result into them, so after seed they hold the digest that
     * toString prints.
     */
    int 	              stateA,
    			      stateB,
    			      stateC,
    			      stateD;
    /**
     * Padded input as little-endian 32-bit words; numwords is always a multiple of 16 because
     * initialize pads to whole 64-byte blocks.
     */
    int[] 		      words;
    int 		      numwords;
    
    /**
     * HMAC inner and outer pad bytes, each XORed into all 64 bytes of the key block.
     */
    byte        		ipad 		= 0x36;
    byte        		opad 		= 0x5C;
    /**
     * keyBytearray is the key block, at least 64 long, and after key setup only its indexes 0 to
     * 63 are used; keyXorIpad holds key^ipad followed by the message; byteHashKeyXorIpad is the
     * 16-byte inner digest; keyXorOpad is key^opad followed by that digest, 64 + 16 = 80 bytes.
     */
    byte[]      		keyBytearray;
    byte[]      		valueBytearray;
    byte[]      		keyXorIpad;
    byte[]      		byteHashKeyXorIpad;
    byte[]      		keyXorOpad;  
    
    /**
     * Each char keeps only its low 8 bits, so 'A' gives 0x41 while a char above 0xFF such as
     * U+20AC gives 0xAC.
     */
    public MD5(String s) {	
        byte[] temp = new byte[s.length()];
        for (int i = 0; i < s.length(); i++)
            temp[i] = (byte) (s.charAt(i) & 0x00FF);
        initialize(temp);
        seed();
    }     
	
    /**
     * Hashes the bytes as given; the digest is ready as soon as the constructor returns.
     */
    public MD5(byte[] temp) {	
        initialize(temp);
        seed();
    }
    
    /**
     * Computes HMAC-MD5 of s keyed by password, both reduced to the low byte of each char; a null
     * password falls back to a plain MD5 of s.
     */
    public MD5(String s, String password) {         
        valueBytearray = new byte[s.length()];
        // Sized for the 64-byte key block plus the message.
        keyXorIpad = new byte[s.length() + 64];

        for (int i = 0; i < s.length(); i++)
            valueBytearray[i] = (byte) (s.charAt(i) & 0x00FF);       

        if(password == null){
            initialize(valueBytearray);
            seed();
            return;
        }

        // At least 64 so the zero-fill and XOR loops can index 0 to 63; a longer password gets an
        // array as long as itself so all of its bytes fit before hashing.
        int keyBytearrayLength = (password.length() > 64) ? password.length() : 64;
        keyBytearray = new byte[keyBytearrayLength];

        // A key longer than one block is replaced by its own digest: the password bytes are
        // hashed, the hex result is turned back into 16 bytes and written over the start of
        // keyBytearray.
        if (password.length() > 64) {   		
            for (int i = 0; i < password.length(); i++)
                keyBytearray[i] = (byte) (password.charAt(i) & 0x00FF);

            initialize(keyBytearray);
            seed();
            byte[] temp = fromHexString(getHash());

            for (int i = 0; i < temp.length; i++)
                keyBytearray[i] = temp[i];
        }
        else {
            for (int i = 0; i < password.length(); i++) 
                keyBytearray[i] = (byte) (password.charAt(i) & 0x00FF);    
        }

        // j marks where real key bytes end: 16 after hashing, else the password length; for a
        // 100-char password indexes 16 to 63 are zeroed and bytes 64 to 99 stay but are never read
        // again.
        int j;
        if (password.length() > 64)
            j = 16;
        else 
            j = password.length();

        for (int i = j; i < 64; i ++)    		
            keyBytearray[i] = 0;       

        for (j = 0; j < 64; j++)
            keyXorIpad[j] = (byte) (keyBytearray[j] ^ ipad);  

        // j carries on from 64 after the XOR loop, so the message bytes land right after the key
        // block.
        for (int i = 0; i < valueBytearray.length; j++, i++)     		
            keyXorIpad[j]  = valueBytearray[i];

        // Inner pass: hashes (key ^ ipad) followed by the message; its hex digest is read back
        // into 16 bytes for the outer pass.
        initialize(keyXorIpad); 
        seed();

        byteHashKeyXorIpad = new byte[16];
        byteHashKeyXorIpad = fromHexString(getHash());
        keyXorOpad  = new byte[80];

        for(j = 0; j < 64; j++)
            keyXorOpad[j] = (byte) (keyBytearray[j] ^ opad);

        // i restarts at 0 while j runs from 64 to 79, appending the 16 inner-digest bytes after
        // key ^ opad.
        for(int i = 0; j < 80; j++, i++)
            keyXorOpad[j] = byteHashKeyXorIpad[i];

        // Outer pass; the state it leaves is the HMAC result returned by getHash.
        initialize(keyXorOpad);
        seed();
    }
	
    /**
     * Byte-array form of the keyed constructor; a null or empty key gives a plain MD5 of value,
     * otherwise it runs the same inner and outer passes as the string form.
     */
    public MD5(byte[] value, byte[] key) {
        valueBytearray = new byte[value.length];
        keyXorIpad = new byte[64 + value.length];

        if(key == null){
            initialize(value);
            seed();
            return;
        }

        if(key.length == 0){
            initialize(value);
            seed();
            return;
        }

        int keyBytearrayLength = (key.length > 64) ? key.length : 64;
        keyBytearray = new byte[keyBytearrayLength];

        // Same long-key rule: a key of 65 or more bytes is hashed and its 16 digest bytes become
        // the start of the key block.
        if (key.length > 64) {
            initialize(key);
            seed();
            byte[] temp = fromHexString(getHash());

            for (int i = 0; i < temp.length; i++)
                keyBytearray[i] = temp[i];
        }
        else {
            for (int i = 0; i < key.length; i++)
                keyBytearray[i] = (byte) (key[i] & 0x00FF);      
        }

        int j;
        if (key.length > 64)
            j = 16;
        else
            j = key.length;

        for (int i = j; i < 64; i++)
            keyBytearray[i] = 0;       				

        for(j = 0; j < 64; j++)
            keyXorIpad[j] = (byte) (keyBytearray[j] ^ ipad);  			

        for(int i = 0; i < value.length; j++, i++)
            keyXorIpad[j]  = value[i];

        initialize(keyXorIpad); 
        seed();

        byteHashKeyXorIpad = new byte[16];
        byteHashKeyXorIpad = fromHexString(getHash());
        keyXorOpad  = new byte[80];

        for (j = 0; j < 64; j++)
            keyXorOpad[j] = (byte) (keyBytearray[j] ^ opad);

        for (int i = 0; j < 80; j++, i++)
            keyXorOpad[j] = byteHashKeyXorIpad[i];

        initialize(keyXorOpad);
        seed();
    }
	
    /**
     * Parses pairs of hex digits, high nibble first, in either case; "a1" gives the single byte
     * 0xA1, which is -95 as a Java byte. An odd length throws before any parsing.
     */
    public byte[] fromHexString(String hex) {  
        int len = hex.length();

        if ((len & 0x01) != 0)
            throw new IllegalArgumentException(strings[1]);

        byte [] result = new byte[len/2];

        for (int i = 0, j = 0; i < len; ) {
            int highNibble = charToNibble(hex.charAt(i++));
            int lowNibble  = charToNibble(hex.charAt(i++));
            result[j++] = (byte) ((highNibble << 4) | lowNibble);
        }

        return result;
    }

    /**
     * Maps one hex digit to 0 to 15, e.g. 'c' and 'C' both give 12; any other char throws with
     * that char appended to the message.
     */
    private static int charToNibble(char c) {
        if ('0' <= c && c <= '9') {
            return c - '0';
        }
        else if ('a' <= c && c <= 'f') {
            return c - 'a' + 10;
        }
        else if ('A' <= c && c <= 'F') {
            return c - 'A' + 10;
        }
        else {
            throw new IllegalArgumentException(strings[0] + c);
        }
    }
    
    /**
     * Round-1 function: each bit of x selects the bit of y where it is 1 and the bit of z where it
     * is 0.
     */
    private static int choose(int x,int y,int z) {
        return ( (x & y) | (~x & z) );
    }

    /**
     * Round-2 function: bits of z select x where 1 and y where 0, so the selector is the last
     * argument rather than the first.
     */
    private static int chooseReverse(int x,int y,int z) {
        return ( (x & z) | (y & ~z) );
    }

    /**
     * Round-3 function: bitwise XOR of all three arguments.
     */
    private static int parity(int x,int y, int z) {
        return x ^ y ^ z;
    }

    /**
     * Round-4 function: y XOR (x OR NOT z).
     */
    private static int xorOrNot(int x,int y,int z) {
        return ( y ^ (x | ~z) );
    }

    /**
     * Each step sets one register to the next register plus rotl(register + f + word + constant,
     * shift), cycling A, D, C, B; round 1 reads the block's words 0 to 15 in order with shifts 7,
     * 12, 17, 22. Constants above 2^31 are written as negative ints, e.g. -680876936 is 3614090360
     * unsigned.
     */
    private void round1(int block) //Do the 16 iterations

    { 
        stateA = rotintlft( stateA + choose(stateB,stateC,stateD)
                        + words[ block*16 + 0 ]  - 680876936 , 7) + stateB;

        stateD = rotintlft( stateD + choose(stateA,stateB,stateC)
                        + words[ block*16 + 1 ]  -  389564586, 12) + stateA;

        stateC = rotintlft( stateC + choose(stateD,stateA,stateB)
                        + words[ block*16 + 2 ]  +  606105819, 17) + stateD;

        stateB = rotintlft( stateB + choose(stateC,stateD,stateA)
                        + words[ block*16 + 3 ]  - 1044525330, 22) + stateC;

        stateA = rotintlft( stateA + choose(stateB,stateC,stateD)
                        + words[ block*16 + 4 ]  -  176418897,  7) + stateB;

        stateD = rotintlft( stateD + choose(stateA,stateB,stateC)
                        + words[ block*16 + 5 ]  + 1200080426, 12) + stateA;

        stateC = rotintlft( stateC + choose(stateD,stateA,stateB)
                        + words[ block*16 + 6 ]  - 1473231341, 17) + stateD;

        stateB = rotintlft( stateB + choose(stateC,stateD,stateA)
                        + words[ block*16 + 7 ]  -   45705983, 22) + stateC;

        stateA = rotintlft( stateA + choose(stateB,stateC,stateD)
                        + words[ block*16 + 8 ]  + 1770035416,  7) + stateB;

        stateD = rotintlft( stateD + choose(stateA,stateB,stateC)
                        + words[ block*16 + 9 ]  - 1958414417, 12) + stateA;

        stateC = rotintlft( stateC + choose(stateD,stateA,stateB)
                        + words[ block*16 + 10]  -      42063, 17) + stateD;

        stateB = rotintlft( stateB + choose(stateC,stateD,stateA)
                        + words[ block*16 + 11]  - 1990404162, 22) + stateC;

        stateA = rotintlft( stateA + choose(stateB,stateC,stateD)
                        + words[ block*16 + 12]  + 1804603682,  7) + stateB;

        stateD = rotintlft( stateD + choose(stateA,stateB,stateC)
                        + words[ block*16 + 13]  -   40341101, 12) + stateA;

        stateC = rotintlft( stateC + choose(stateD,stateA,stateB)
                        + words[ block*16 + 14]  - 1502002290, 17) + stateD;

        stateB = rotintlft( stateB + choose(stateC,stateD,stateA)
                        + words[ block*16 + 15]  + 1236535329, 22) + stateC;
    }

	
    /**
     * Same step form with chooseReverse and shifts 5, 9, 14, 20; words are taken at (1 + 5i) mod
     * 16, that is 1, 6, 11, 0, 5 and so on.
     */
    private void round2(int block) {

        stateA = rotintlft( stateA + chooseReverse(stateB,stateC,stateD)
                        + words[ block*16 + 1]  - 165796510, 5) + stateB;

        stateD = rotintlft( stateD + chooseReverse(stateA,stateB,stateC)
                        + words[ block*16 + 6]  - 1069501632,  9) + stateA;

        stateC = rotintlft( stateC + chooseReverse(stateD,stateA,stateB)
                        + words[ block*16 + 11]  + 643717713, 14) + stateD;

        stateB = rotintlft( stateB + chooseReverse(stateC,stateD,stateA)
                        + words[ block*16 ]  -  373897302, 20) + stateC;

        stateA = rotintlft( stateA + chooseReverse(stateB,stateC,stateD)
                        + words[ block*16 + 5]  -  701558691,  5) + stateB;

        stateD = rotintlft( stateD + chooseReverse(stateA,stateB,stateC)
                        + words[ block*16 + 10]  +   38016083,  9) + stateA;

        stateC = rotintlft( stateC + chooseReverse(stateD,stateA,stateB)
                        + words[ block*16 + 15]  -  660478335, 14) + stateD;

        stateB = rotintlft( stateB + chooseReverse(stateC,stateD,stateA)
                        + words[ block*16 + 4]  -  405537848, 20) + stateC;

        stateA = rotintlft( stateA + chooseReverse(stateB,stateC,stateD)
                        + words[ block*16 + 9]  +  568446438,  5) + stateB;

        stateD = rotintlft( stateD + chooseReverse(stateA,stateB,stateC)
                        + words[ block*16 + 14]  - 1019803690,  9) + stateA;

        stateC = rotintlft( stateC + chooseReverse(stateD,stateA,stateB)
                        + words[ block*16 + 3]  -  187363961, 14) + stateD;

        stateB = rotintlft( stateB + chooseReverse(stateC,stateD,stateA)
                        + words[ block*16 + 8]  + 1163531501, 20) + stateC;

        stateA = rotintlft( stateA + chooseReverse(stateB,stateC,stateD)
                        + words[ block*16 + 13]  - 1444681467,  5) + stateB;

        stateD = rotintlft( stateD + chooseReverse(stateA,stateB,stateC)
                        + words[ block*16 + 2]  -   51403784,  9) + stateA;

        stateC = rotintlft( stateC + chooseReverse(stateD,stateA,stateB)
                        + words[ block*16 + 7]  + 1735328473, 14) + stateD;

        stateB = rotintlft( stateB + chooseReverse(stateC,stateD,stateA)
                        + words[ block*16 + 12]  - 1926607734, 20) + stateC;
    }
	
    /**
     * Uses parity with shifts 4, 11, 16, 23 and word index (5 + 3i) mod 16: 5, 8, 11, 14, 1 and so
     * on.
     */
    private void round3(int block) {
        stateA = rotintlft( stateA + parity(stateB,stateC,stateD)
                        + words[ block*16 + 5]  -    378558, 4) + stateB;

        stateD = rotintlft( stateD + parity(stateA,stateB,stateC)
                        + words[ block*16 + 8]  - 2022574463, 11) + stateA;

        stateC = rotintlft( stateC + parity(stateD,stateA,stateB)
                        + words[ block*16 + 11]  + 1839030562, 16) + stateD;

        stateB = rotintlft( stateB + parity(stateC,stateD,stateA)
                        + words[ block*16 + 14]  -  35309556, 23) + stateC;

        stateA = rotintlft( stateA + parity(stateB,stateC,stateD)
                        + words[ block*16 + 1]  - 1530992060, 4) + stateB;

        stateD = rotintlft( stateD + parity(stateA,stateB,stateC)
                        + words[ block*16 + 4]  + 1272893353, 11) + stateA;

        stateC = rotintlft( stateC + parity(stateD,stateA,stateB)
                        + words[ block*16 + 7]  -  155497632, 16) + stateD;

        stateB = rotintlft( stateB + parity(stateC,stateD,stateA)
                        + words[ block*16 + 10]  - 1094730640, 23) + stateC;

        stateA = rotintlft( stateA + parity(stateB,stateC,stateD)
                        + words[ block*16 + 13]  +  681279174, 4) + stateB;

        stateD = rotintlft( stateD + parity(stateA,stateB,stateC)
                        + words[ block*16 ]  -  358537222, 11) + stateA;

        stateC = rotintlft( stateC + parity(stateD,stateA,stateB)
                        + words[ block*16 + 3]  -  722521979, 16) + stateD;

        stateB = rotintlft( stateB + parity(stateC,stateD,stateA)
                        + words[ block*16 + 6]  +   76029189, 23) + stateC;

        stateA = rotintlft( stateA + parity(stateB,stateC,stateD)
                        + words[ block*16 + 9]  -  640364487, 4) + stateB;

        stateD = rotintlft( stateD + parity(stateA,stateB,stateC)
                        + words[ block*16 + 12]  -  421815835, 11) + stateA;

        stateC = rotintlft( stateC + parity(stateD,stateA,stateB)
                        + words[ block*16 + 15]  +  530742520, 16) + stateD;

        stateB = rotintlft( stateB + parity(stateC,stateD,stateA)
                        + words[ block*16 + 2]  -  995338651, 23) + stateC;
    }

    /**
     * Uses xorOrNot with shifts 6, 10, 15, 21 and word index 7i mod 16: 0, 7, 14, 5, 12 and so on.
     */
    private void round4(int block) {
        stateA = rotintlft( stateA + xorOrNot(stateB,stateC,stateD)
                        + words[ block*16 ]  -  198630844, 6) + stateB;

        stateD = rotintlft( stateD + xorOrNot(stateA,stateB,stateC)
                        + words[ block*16 + 7]  + 1126891415, 10) + stateA;

        stateC = rotintlft( stateC + xorOrNot(stateD,stateA,stateB)
                        + words[ block*16 + 14]  - 1416354905, 15) + stateD;

        stateB = rotintlft( stateB + xorOrNot(stateC,stateD,stateA)
                        + words[ block*16 + 5]  -   57434055, 21) + stateC;

        stateA = rotintlft( stateA + xorOrNot(stateB,stateC,stateD)
                        + words[ block*16 + 12]  + 1700485571, 6) + stateB;

        stateD = rotintlft( stateD + xorOrNot(stateA,stateB,stateC)
                        + words[ block*16 + 3]  - 1894986606, 10) + stateA;

        stateC = rotintlft( stateC + xorOrNot(stateD,stateA,stateB)
                        + words[ block*16 + 10]  -    1051523, 15) + stateD;

        stateB = rotintlft( stateB + xorOrNot(stateC,stateD,stateA)
                        + words[ block*16 + 1]  - 2054922799, 21) + stateC;

        stateA = rotintlft( stateA + xorOrNot(stateB,stateC,stateD)
                        + words[ block*16 + 8]  + 1873313359, 6) + stateB;

        stateD = rotintlft( stateD + xorOrNot(stateA,stateB,stateC)
                        + words[ block*16 + 15]  -   30611744, 10) + stateA;

        stateC = rotintlft( stateC + xorOrNot(stateD,stateA,stateB)
                        + words[ block*16 + 6]  - 1560198380, 15) + stateD;

        stateB = rotintlft( stateB + xorOrNot(stateC,stateD,stateA)
                        + words[ block*16 + 13]  + 1309151649, 21) + stateC;

        stateA = rotintlft( stateA + xorOrNot(stateB,stateC,stateD)
                        + words[ block*16 + 4]  -  145523070, 6) + stateB;

        stateD = rotintlft( stateD + xorOrNot(stateA,stateB,stateC)
                        + words[ block*16 + 11]  - 1120210379, 10) + stateA;

        stateC = rotintlft( stateC + xorOrNot(stateD,stateA,stateB)
                        + words[ block*16 + 2]  +  718787259, 15) + stateD;

        stateB = rotintlft( stateB + xorOrNot(stateC,stateD,stateA)
                        + words[ block*16 + 9]  -  343485551, 21) + stateC;
    }

    // Stored as a little endian integer
    private void initialize(byte[] input) { 

        // Bit length of the input, written into the last 8 bytes of the padded buffer.
        long len = input.length * 8;
        int extra = input.length % 64;
        int padding;

        // Padding always leaves room for the 0x80 marker and the 8 length bytes: a 3-byte input
        // gets 61 bytes to fill one 64-byte block, with 0x80 at index 3, zeros up to 55 and length
        // 24 as byte 0x18 at index 56; a 56-byte input has too little room and gets 72 bytes,
        // making 128.
        if (extra < 56)
            padding = 64 - extra;
        else
            padding = (64 - extra) + 64;

        byte[] buffer = new byte[padding + input.length];
	  
        for (int i = 0; i < input.length; i++)
            buffer[i] = input[i];

        // Pad out to mod 64
        buffer[input.length] = (byte) 0x80;	  

        for (int i = input.length + 1; i < buffer.length - 8; i++)
            buffer[i] = 0x00;

        // place length in last eight bytes, little-endian
        for (int i = 0; i < 8; i++) {
            buffer[buffer.length - 8 + i] = (byte) (len & 0x00000000000000FFL);
            len >>= 8;
        }

        // initialize md
        stateA = 1732584193;
        stateB =  -271733879;
        stateC = -1732584194;
        stateD =   271733878;

        // Four bytes per word; a 64-byte buffer gives 16 words, which seed treats as one block.
        numwords = buffer.length / 4;

        words = new int [numwords]; 

        // Assembles each word little-endian: bytes 0x80, 0, 0, 0 give 0x00000080; the & 0xFF stops
        // negative bytes from sign-extending into the higher bits.
        for (int i = 0; i < buffer.length ; i+=4) { 
            words[i/4] = (buffer[i] & 0xFF)
                         + ( (buffer[i + 1] & 0xFF) <<  8)
                         + ( (buffer[i + 2] & 0xFF) << 16)
                         + ( (buffer[i + 3] & 0xFF) << 24);
        }

    }

    @Override
    public String toString() {
        // Each register prints its lowest byte first, so the 32 hex chars list the digest bytes in
        // MD5 order.
        return tohex(stateA) + tohex(stateB) + tohex(stateC) + tohex(stateD);
    }

    /**
     * Only meaningful after seed; the keyed constructors call it between passes to read
     * intermediate digests.
     */
    public String getHash() {
        return toString();
    }
    
    /**
     * Processes the words array one 64-byte block at a time; initialize must have run first, since
     * this reads words and starts from the state it set. Saving the registers and adding them back
     * after the four rounds is the MD5 feed-forward, and int overflow gives the required sum mod
     * 2^32.
     */
    private void seed() {
        for (int start = 0; start < (numwords / 16); start++) {

            int oldstateA = stateA;
            int oldstateB = stateB;
            int oldstateC = stateC;
            int oldstateD = stateD;
		 		
            round1(start);
            round2(start);
            round3(start);
            round4(start);

            stateA = stateA + oldstateA;	
            stateB = stateB + oldstateB;
            stateC = stateC + oldstateC;
            stateD = stateD + oldstateD;
        }
    }
  	
    /**
     * Left-rotates by shift bits; every caller passes a shift between 4 and 23.
     */
    private static int rotintlft( int val, int shift) {
        return ( (val << shift) | (val >>> (32 - shift)));
    }

    /**
     * Emits the int's four bytes lowest first, each as two lowercase hex digits: 0x01234567 gives
     * "67452301". Masking with 0xF keeps the sign-extending >> from affecting any digit over the
     * four iterations.
     */
    private static String tohex(int math) {
        String result = "";

        for (int j = 0; j < 4; j++) {
            int column = math >> 4 & 0xF;
            int row = math & 0xF;
            result = result + Integer.toString(column, 16) + Integer.toString(row, 16);
            math = math >> 8;
        }
	  
        return result;
    }
    
    // Decodes the message strings used by this class
    static {
        // Builds the message strings: each chunk of s is copied, each char XORed with 39 ^ a key
        // picked by its position mod 7, and the result interned into decoded.
        String[] decoded = new String[2];
        int count = 0;
        String s = "";
        int length = s.length();
        char chunkLength = '\027';
        // The first chunk length comes from the literal; after each chunk the char at the new
        // offset gives the next length, and offset++ at the top of the loop steps past it.
        int offset = -1;
        do
        {
            offset++;
            char chars[] = s.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do
            {
                char encoded = chars[pos];
                char key;
                switch(pos % 7)
                {
                case 0:
                    key = 'Q';
                    break;

                case 1:
                    key = ',';
                    break;

                case 2:
                    key = 'z';
                    break;

                case 3:
                    key = 'E';
                    break;

                case 4:
                    key = '\002';
                    break;

                case 5:
                    key = 'o';
                    break;

                default:
                    key = '\035';
                    break;
                }
                chars[pos] = (char)(encoded ^ (39 ^ key));
                pos++;
            } while(pos < chars.length);

            decoded[count++] = (new String(chars)).intern();
            offset += chunkLength;
            // Stops once the offset reaches or passes the end of s.
            if(offset >= length)
            {
                break;
            }
            chunkLength = s.charAt(offset);
        } while(true);
        strings = decoded;
    }
}
