package talletix;

import java.math.BigInteger;

/** The class represents the RSA encryption algorithm defined in PKCS#1, and can be used for either encryption or
signatures (depending on the padding algorithm used, if any...).
*/
public final class RSA {
 private RSAKey key;

 /** Constructor.
 @param key The key to be used for all the operations.
 */
 public RSA(RSAKey key) {this.key = key;}

 /** Performs the operation with the parameters initialized in the constructor.
 @param arg Argument.
 @return The exponentiated value.
*/
 public BigInteger performOp(BigInteger arg) {
  return arg.modPow(key.exponent, key.modulus);
 }
}
