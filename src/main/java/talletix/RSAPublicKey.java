package talletix;

import talletix.ASN1.ASN1Header;
import talletix.ASN1.ASN1Utils;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

/** An object representing an RSA public key as specified in PKCS#1. A hack is that the {@code RSAKey.modulus} and {@code RSAKey.exponent} fields
contain the modulus and the public exponent, respectively.
*/
public final class RSAPublicKey extends RSAKey implements PublicKey {

 /** Empty constructor.
 */
 public RSAPublicKey() {}
 
 /** Constructor.
 @param is The input stream from which the key is to be read.
 @see #input(InputStream)
 */ 
 public RSAPublicKey(InputStream is) throws IOException {input(is);}
 
 /** Constructor.
 @param modulus The value of the modulus.
 @param exponent The value of the public exponent.
 */
 public RSAPublicKey(BigInteger modulus, BigInteger exponent) {super(modulus, exponent);}
 
 public boolean isPublic() {return true;}
 
 /** Reads a public RSA key from an input stream into this object.
 @param is The input stream.
 */
 public void input(InputStream is) throws IOException {
  ASN1Header h = new ASN1Header();
  h.input(is);
  h.input(is);
  modulus = ASN1Utils.inputASN1Integer(h, is);
  h.input(is);
  exponent = ASN1Utils.inputASN1Integer(h, is);
 }
 
 public String toString() {return "modulus = " + modulus + ", exponent = " + exponent;}
}
