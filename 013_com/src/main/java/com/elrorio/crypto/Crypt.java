/*
 * Converts text to decimal digit blocks and transforms each block by modular exponentiation with a
 * key's two numbers, and reverses that. encrypt writes every character as three digits, cuts the
 * digit string into blocks of blockSize characters, raises each block to the key's first value
 * modulo its second, and emits one number per CRLF-ended line. decrypt reads those lines, applies
 * the same exponentiation with the given key, left-pads each result to a multiple of three digits
 * and turns each triple back into a character.
 */
package com.elrorio.crypto;

import java.io.File;
import java.math.BigInteger;
import java.util.StringTokenizer;

public class Crypt {
    
    /**
     * Characters per block before encoding; each block becomes blockSize * 3 digits, so the
     * default of 16 gives numbers of up to 48 digits.
     */
    int blockSize = 16;
    
    public int getBlockSize() {
        return blockSize;
    }
    
    public void setBlockSize(int size) {
        this.blockSize = size;
    }
    
    /**
     * Character codes must lie in 0 to 999; for example "AB" gives "065066", which becomes the
     * number 65066 because BigInteger drops leading zeros.
     */
    public String encrypt(String text, Key key) {
        StringBuffer resultSb = new StringBuffer();
        StringBuffer sb = new StringBuffer();
        
        // each character becomes its three-digit decimal code
        for (int i = 0; i < text.length(); i++) {
            int chI = text.charAt(i);
            if (chI > 999) {
                throw new IllegalArgumentException("Character code above 999 cannot be encoded: " + chI);
            }
            String chS = "" + chI;
            
            while (chS.length() < 3) {
                chS = "0" + chS;
            }
            
            sb.append(chS);
        }
        
        String newText = sb.toString();
        int newBlockSize = this.blockSize * 3;
        
        // One more than the number of full blocks, so a trailing partial block is kept; for
        // example 50 digits with 48-digit blocks gives a 48-digit block and a 2-digit block.
        int len = newText.length() / newBlockSize + 1;
        
        for (int i = 0; i < len; i++) {
            int begin = i * newBlockSize;
            int end = (i + 1) * newBlockSize;
            
            if (end > newText.length()) {
                end = newText.length();
            }
            
            // Reached when the digit count is an exact multiple of the block length (48 digits
            // gives len 2 but an empty second block) or when the text is empty, which returns an
            // empty string.
            if (begin == end) {
                break;
            }
            
            String block = newText.substring(begin, end);
            BigInteger b = encryptNumber(new BigInteger(block), key);
            
            // The CRLF after each number is what decrypt splits on.
            resultSb.append(b.toString() + "\r\n");
        }
        
        return resultSb.toString();
    }
    
    public String encrypt(File inputFile, File outputFile, Key key) {
        return null;
    }
    
    public String decrypt(File inputFile, File outputFile, Key key) {
        return null;
    }
    
    public String decrypt(String text, Key key) {
        StringBuffer sb = new StringBuffer();
        
        // Every character of the delimiter string separates tokens, so CR and LF each end a token
        // and no empty tokens are returned.
        StringTokenizer st = new StringTokenizer(text, "\r\n");
        
        while (st.hasMoreTokens()) {
            String block = st.nextToken();
            
            // The same exponentiation as encrypt, so the original text returns only if this key's
            // exponent undoes the encrypting one under the same modulus.
            BigInteger b = encryptNumber(new BigInteger(block), key);
            
            block = b.toString();
            
            // restore leading zeros lost in the numeric form
            while (block.length() % 3 != 0) {
                block = "0" + block;
            }
            
            // For example 65066 pads to "065066", splits into 065 and 066, and yields "AB".
            int smallBlockSize = 3;
            int len = block.length() / smallBlockSize;
            
            for (int i = 0; i < len; i++) {
                int begin = i * smallBlockSize;
                int end = (i + 1) * smallBlockSize;
                
                if (end > block.length()) {
                    end = block.length();
                }
                
                String chS = block.substring(begin, end);
                int chI = Integer.parseInt(chS);

                sb.append((char) chI);
            }
        }
        
        return sb.toString();
    }    
    
    /**
     * The key's first value serves as the exponent and its second as the modulus.
     */
    private BigInteger encryptNumber(BigInteger b, Key key) {
        BigInteger e = key.getFirst();
        BigInteger p = key.getSecond();
        
        return powmod(b, e, p);
    }
    
    // square-and-multiply computation of x^e mod p
    private BigInteger powmod(BigInteger x, BigInteger e, BigInteger p) {
        BigInteger result = new BigInteger("1");
        BigInteger current = new BigInteger(x.toString());
        
        int numOp = 0;
        
        // Scans the exponent's bits from the least significant; current holds x^(2^i) mod p and is
        // multiplied into result where bit i is set, so e = 5 (binary 101) gives x * x^4. An
        // exponent of zero leaves result at 1.
        int len = e.bitLength();
        
        for (int i = 0; i < len; i++) {
            boolean b = e.testBit(i);
            
            if (b) {
                // Reducing after each multiplication keeps every intermediate value below p
                // squared.
                result = result.multiply(current).remainder(p);
                numOp++;
            }
            
            current = current.multiply(current).remainder(p);
            numOp++;
        }

        return result;
    }     
}
