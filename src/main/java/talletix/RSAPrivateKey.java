package talletix;

import talletix.ASN1.ASN1Header;
import talletix.ASN1.ASN1Utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

/** An object representing an RSA private key (the ASN.1 notation for this object is specified in PKCS#1). A hack is that the {@code RSAKey.modulus}
and {@code RSAKey.exponent} fields contain the modulus and the private exponent, respectively.
*/
public class RSAPrivateKey extends RSAKey implements PrivateKey {
 /** The public exponent.
 */
 public BigInteger publicExponent;
 
 /** The first prime number used in the construction of the key.
 */
 public BigInteger prime1;
 
 /** The second prime number used in the construction of the key.
 */
 public BigInteger prime2;
 
 /** The first CRT exponent.
 */
 public BigInteger exponent1;
 
 /** The second CRT exponent.
 */
 public BigInteger exponent2;
 
 /** The {@code modInverse} of {@code prime2} {@code mod prime1}.
 */
 public BigInteger coefficient;
 
 private static final int rsaEncOID[] = {1,2,840,113549,1,1,1};
 
 /** Empty constructor.
*/ 
 public RSAPrivateKey() {}
 
 /** Constructor.
 @param is The input stream from which the key is to be read.
 @see #input(InputStream)
 */ 
 public RSAPrivateKey(InputStream is) throws IOException {input(is);}
 
 /** Constructor.
 @param modulus The value of the modulus.
 @param exponent The value of the private exponent.
 */
 public RSAPrivateKey(BigInteger modulus, BigInteger exponent) {super(modulus, exponent);}
 
 public boolean isPublic() {return false;}
 
 /** Returns the public key corresponding to this private key.
 @return The public key.
 */
 public RSAPublicKey getPublicKey() {return new RSAPublicKey(modulus, publicExponent);}

 /** Reads a private RSA key from an input stream into this object. Both the ASN.1 encoding listed in PKCS#1 and the one based on a PrivateKeyInfo box (listed
 in PKCS#8) are supported.
 @param is The input stream.
 */
 public void input(InputStream is) throws IOException {
  ASN1Header h = new ASN1Header();
  h.input(is);
  h.input(is);
  ASN1Utils.inputASN1Integer(h, is);
  h.input(is);
  // Tag 2 (INTEGER) means the plain PKCS#1 encoding
  if (h.tag==2) {
   modulus = ASN1Utils.inputASN1Integer(h, is);
   h.input(is);
   publicExponent = ASN1Utils.inputASN1Integer(h, is);
   h.input(is);
   exponent = ASN1Utils.inputASN1Integer(h, is);
   h.input(is);
   prime1 = ASN1Utils.inputASN1Integer(h, is);
   h.input(is);
   prime2 = ASN1Utils.inputASN1Integer(h, is);
   h.input(is);
   exponent1 = ASN1Utils.inputASN1Integer(h, is);
   h.input(is);
   exponent2 = ASN1Utils.inputASN1Integer(h, is);
   h.input(is);
   coefficient = ASN1Utils.inputASN1Integer(h, is);
  }
  else {
   byte hData[] = h.headerAndBody(is);
   ByteArrayInputStream bais = new ByteArrayInputStream(hData);
   h.input(bais);
   h.input(bais);
   int objectId[] = ASN1Utils.inputASN1ObjectID(h, bais);
   if (!Utils.areEqual(objectId, rsaEncOID)) {throw new IOException("The key is not an RSA Private key");}
   h.input(is);
   byte b[] = ASN1Utils.inputASN1OctetString(h, is);
   bais = new ByteArrayInputStream(b);
   h.input(bais);
   h.input(bais);
   ASN1Utils.inputASN1Integer(h, bais);
   h.input(bais);
   modulus = ASN1Utils.inputASN1Integer(h, bais);
   h.input(bais);
   publicExponent = ASN1Utils.inputASN1Integer(h, bais);
   h.input(bais);
   exponent = ASN1Utils.inputASN1Integer(h, bais);
   h.input(bais);
   prime1 = ASN1Utils.inputASN1Integer(h, bais);
   h.input(bais);
   prime2 = ASN1Utils.inputASN1Integer(h, bais);
   h.input(bais);
   exponent1 = ASN1Utils.inputASN1Integer(h, bais);
   h.input(bais);
   exponent2 = ASN1Utils.inputASN1Integer(h, bais);
   h.input(bais);
   coefficient = ASN1Utils.inputASN1Integer(h, bais);
  }
 }
}
