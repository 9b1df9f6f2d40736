package talletix;

import java.math.BigInteger;

/** Superclass of RSA keys. 
*/
public abstract class RSAKey {
 /** The modulus.
 */
 BigInteger modulus;
 
 /** The exponent. It is used in a different way for public and private keys.
 */
 BigInteger exponent;

 /** Empty constructor.
 */
 public RSAKey() {}
 
 /** Constructor.
 @param modulus Modulus.
 @param exponent Exponent.
 */
 public RSAKey(BigInteger modulus, BigInteger exponent) {
  this.modulus = modulus;
  this.exponent = exponent;
 }

 /** Tells whether this key is public or private.
 @return {@code true} If this is a public key, {@code false} otherwise.
 */
 public abstract boolean isPublic();
}
