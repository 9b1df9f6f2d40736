/*
 * Encodes text as decimal digits and transforms it with modular exponentiation under a key's
 * exponent and modulus. encrypt turns each character into a three-digit code, cuts the digit
 * string into blocks of blockSize characters, runs each block through crypt and joins the results
 * with the separator. decrypt splits on the same separator, runs each token through crypt and
 * reads the digits back three at a time. Both directions share crypt and modPow, so a round trip
 * needs matching exponent and modulus pairs.
 */
package com.elrorio;

import java.io.File;
import java.math.BigInteger;
import java.util.StringTokenizer;

/**
 * blockSize counts source characters per block, so each block holds blockSize * 3 digits.
 */
public class RsaCodec {
	int blockSize = 16;

    public int getBlockSize() {
        return blockSize;
    }

    public void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
    }

    public String encrypt(String source, PairSerializable key) {
	    int flag = RsaSupport.flag;
	    StringBuffer result = new StringBuffer();
		StringBuffer clear = new StringBuffer();

        for (int i = 0; i < source.length(); ++i) {
            char ch = source.charAt(i);

            // each character becomes its three-digit decimal code
            String temp = (int) ch + "";
            // Pads to a fixed width so decrypt can cut codes at every third digit; for example 'A'
            // (65) becomes "065".
            while (temp.length() < 3) {
                temp = "0" + temp;
            }

        	clear.append(temp);

            if (flag != 0) {
                break;
            }
		}

        String str = clear.toString();

		int blockLength = blockSize * 3;
        // The extra iteration covers a partial last block. With blockSize 16 each block is 48
        // digits: 50 digits give blocks 0–48 and 48–50, while 96 digits give a third block that
        // starts and ends at 96 and stops the loop below.
        int countOfIterations = (str.length()) / blockLength + 1;
		for (int i = 0; i < countOfIterations; ++i) {
			int startChar = i * blockLength;
			int endChar = (i + 1) * blockLength;
			if (endChar > str.length()) {
				endChar = str.length();
			}

			if (startChar == endChar) {
				break;
			}

			String block = str.substring(startChar, endChar);

            // Leading zeros of a block vanish in the BigInteger; decrypt pads them back to a
            // multiple of three.
            BigInteger src = new BigInteger(block);
			BigInteger result2 = crypt(src, key);
            result.append(result2.toString() + separator);

            if (flag != 0) {
                break;
            }
        }

        return result.toString();
    }

	public String encryptFile(File from, File to, PairSerializable key) {
		return null;
   	}

	public String decryptFile(File from, File to, PairSerializable key) {
		return null;
	}

    public String decrypt(String source, PairSerializable key) {
        int flag = RsaSupport.flag;
        StringBuffer result = new StringBuffer();
        // StringTokenizer treats the separator as delimiters and skips empty tokens, so the
        // separator after the last block adds no token.
        StringTokenizer tok = new StringTokenizer(source, separator);
        while(tok.hasMoreTokens()) {
            String token = tok.nextToken();

            BigInteger src = new BigInteger(token);
            BigInteger output = crypt(src, key);

            String result2 = output.toString();
            // restore leading zeros lost by BigInteger
            while (result2.length()%3 != 0) {
                result2 = "0" + result2;
            }
            // For example, an output of 72101 is padded to "072101" and yields codes 72 and 101.
            int countOfIterations = (result2.length())/3;
            for (int j = 0; j < countOfIterations; ++j) {
                int startChar = j*3;
                int endChar = (j+1)*3;
                if (endChar >  result2.length()) {
                    endChar = result2.length();
                }
                String str = result2.substring(startChar, endChar);

                int code = Integer.parseInt(str);
                char ch = (char)code;
                result.append(ch);
                if (flag != 0) {
                    break;
                }
            }

            if (flag != 0) {
                break;
            }
		}
        return result.toString();
    }

    private BigInteger crypt(BigInteger src, PairSerializable key) {
        return modPow(src, key.getExponent(), key.getModulus());
    }

    private BigInteger modPow(BigInteger src, BigInteger exp, BigInteger n) {
		int flag = RsaSupport.flag;
		BigInteger result = new BigInteger("1");
		BigInteger base = new BigInteger(src.toString());

		int actions = 0;

		int l = (int)exp.bitLength();
		// Binary exponentiation from the lowest bit: result takes the current base power whenever
		// the bit is set, then base is squared. For exponent 5 (binary 101), result becomes base,
		// then base^4 is added in to give base^5. An exponent of zero has bit length 0 and returns
		// 1.
		for(int ctr = 0; ctr < l; ctr++) {
			if(exp.testBit(ctr)) {
               result = (result.multiply(base)).remainder(n);
                ++actions;
            }
            base = base.multiply(base).remainder(n);

            ++actions;

            if (flag != 0) {
                break;
            }
        }

        return result;
    }

	private static final String separator = xorToString(toXorChars(""));

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (103 ^ chars[0]);
        }
        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? '!' : i % 5 == 1 ? 19 : i % 5 == 2 ? 16 : i % 5 == 3 ? 74 : 103));
        }
        return new String(chars).intern();
    }
}
