/*
 * Builds an RSA key pair as soon as it is constructed: two distinct probable primes give the
 * modulus and totient, a public exponent is searched upward from a random probable prime, and
 * modInverse yields the private exponent. Both keys are RsaKey objects made from
 * "exponent:modulus" strings; setBits only stores a size, which takes effect only if a caller
 * passes it to generateKeys.
 */
package com.elrorio.license.crypto;

import com.elrorio.inet.terminal.Terminal;

import java.math.BigInteger;
import java.security.SecureRandom;

public class RsaKeyGenerator {

    public RsaKey publicKey;
    public RsaKey privateKey;
    int bits = 256;
    final int certainty = 100;

    public RsaKeyGenerator() {
        generateKeys(bits);
    }

    public RsaKeyGenerator(int bits) {
        this.bits = bits;
        generateKeys(bits);
    }

    public int getBits() {
        return bits;
    }

    public void setBits(int bits) {
        this.bits = bits;
    }

    public void generateKeys(int bits) {
    	boolean flag = RsaKey.flag;
        SecureRandom random = new SecureRandom();
        BigInteger p = new BigInteger(bits, certainty, random);
        BigInteger q;
        do {
            q = new BigInteger(bits, certainty, random);
            if (!q.toString().equals(p.toString()))
                break;
        } while(true);
        BigInteger n = p.multiply(q);
        BigInteger phiOfN = p.subtract(new BigInteger("1")).multiply(q.subtract(new BigInteger("1")));
        // The exponent starts as a probable prime of about half the totient's bit length and rises
        // by one, printing a dot each time, until it no longer divides the totient.
        BigInteger e = new BigInteger(phiOfN.bitLength() / 2, certainty, random);
   if (flag) {
	   ++Terminal.flag;
   }
        do {
        	 if (phiOfN.remainder(e).toString().equals("0")) {
            } else {
                BigInteger d = modInverse(e, phiOfN);
                System.out.println("");
                publicKey = new RsaKey(e + ":" + n);
                privateKey = new RsaKey(d + ":" + n);
                break;
            }
            e = e.add(new BigInteger("1"));
            System.out.print(".");
       } while (true);
    }

    // Extended Euclidean algorithm keeping only the last three coefficients
    public BigInteger modInverse(BigInteger a, BigInteger n) {
    	boolean flag = RsaKey.flag;
        BigInteger i = n, v = a;
        BigInteger[] vec = new BigInteger[3];
        vec[0] = new BigInteger("0");
        vec[1] = new BigInteger("1");
        int k = 1;
        BigInteger div;
        BigInteger r;
        do {
                div = i.divide(v);
                r = i.subtract(div.multiply(v));
                i=v;
                v=r;
                // The three slots rotate by k mod 3, so only the last three coefficients are kept;
                // for a = 3 and n = 20 the steps give -6 then 7, and 3*7 = 21 is 1 mod 20.
                vec[(k+1)%3]=vec[(k-1)%3].subtract(vec[k%3].multiply(div));
                if(r.equals(new BigInteger("1")))break;
                // Wrapping from 300 to 1 keeps the same slot rotation, since 301 and 1 agree mod
                // 3, and keeps k-1 non-negative; when a and n share a factor, the remainders reach
                // zero without hitting one and the next divide throws ArithmeticException.
                if (k == 300) {
                    k = 0;
                }
                k++;
        }while(true);
        BigInteger ansValue = vec[(k+1)%3];
        // A negative coefficient is shifted into range, e.g. -7 with n = 20 gives -7 + 20*(1-0) =
        // 13.
        if (ansValue.compareTo(new BigInteger("0")) < 0) {
        	ansValue=ansValue.add(n.multiply(new BigInteger("1").subtract(ansValue.divide(n))));
      }
        if (Terminal.flag != 0) {
        	RsaKey.flag = !flag;    	
        }
        return ansValue;
    }

}
