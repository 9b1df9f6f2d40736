package talletix;

import talletix.ASN1.ASN1Header;
import talletix.ASN1.ASN1Utils;

import java.io.ByteArrayInputStream;

/** The class provides methods for producing and verifying signatures including a message digest. In particular, it follows the recipe
suggested in PKCS#1 for creating a signature:
<p>1) Apply a message digest (MD5 or SHA) to some input bytes;<br>
2) Create an ASN.1 structure including the digest algorithm used and the resulting MD;<br>
3) Perform the RSA PKCS#1 Type 1 applied on (2) in order to produce the actual signature.
*/
public final class RSAMDSignature {
 private RSApkcs1 cipher = new RSApkcs1();

 /** The signature byte array.
 */
 public byte[] sigBytes;

 /** The byte array over which the signature was computed.
 */
 public byte[] doc;

 /** The message digest.
 */
 public byte[] hash;
 
 private static final int shaOID[] = {1,3,14,3,2,26};
 private static final int md5OID[] = {1,2,840,113549,2,5};
 // DER encodings of the DigestInfo header preceding the digest value
 private static final byte shaDigestInfoPrefix[] = Utils.fromHexString("3021300906052b0e03021a05000414");
 private static final byte md5DigestInfoPrefix[] = Utils.fromHexString("3020300c06082a864886f70d020505000410");

 /** Constructor used for creating a signature. 
 @param encryptionKey The secret encryption key.
 @param hash The message digest over which the signature is to be computed.
 */
 public RSAMDSignature(RSAPrivateKey encryptionKey, byte[] hash) {
  cipher.encryptionKey = encryptionKey;
  this.hash = hash;
 }

 /** Constructor used for verifying a signature.
 @param decryptionKey The public decryption key.
 @param sigBytes The byte array containing the signature to be verified.
 @param doc The byte array over which the signature must be computed.
 */
 public RSAMDSignature(RSAPublicKey decryptionKey, byte[] sigBytes, byte[] doc) {
  cipher.decryptionKey = decryptionKey;
  this.sigBytes = sigBytes;
  this.doc = doc;
 }

 /** Produces a signature using the parameters passed to the constructor when acting as a signature producer.
 @return The signature.
 */
 public byte[] sign() {
  return cipher.encrypt(hash);
 }

 /** Verifies a signature using the parameters passed to the constructor when acting as a signature verifier.
 @return {@code true} If the signature is valid, {@code false} otherwise.
 */
 public boolean verify() {
  try {
   byte r[] = cipher.decrypt(sigBytes);
   if (r==null) {return false;}
   ByteArrayInputStream is = new ByteArrayInputStream(r);
   ASN1Header h = new ASN1Header();
   // Universal tags: 16 = SEQUENCE, 6 = OBJECT IDENTIFIER, 5 = NULL, 4 = OCTET STRING
   h.input(is);
   if (h.tagClass!=0 || h.tag!=16) {return false;}
   h.input(is);
   if (h.tagClass!=0 || h.tag!=16) {return false;}
   h.input(is);
   if (h.tagClass!=0 || h.tag!=6) {return false;}
   int oid[] = ASN1Utils.inputASN1ObjectID(h, is);
   h.input(is);
   if (h.tagClass!=0 || h.tag!=5) {return false;}
   h.input(is);
   if (h.tagClass!=0 || h.tag!=4) {return false;}
   byte signedHash[] = h.readBody(is);
   MessageDigest md;
   byte prefix[];
   if (Utils.areEqual(oid, shaOID)) {md = new SHA(); prefix = shaDigestInfoPrefix;}
    else if (Utils.areEqual(oid, md5OID)) {md = new MD5(); prefix = md5DigestInfoPrefix;}
     else {return false;}
   if (is.available()!=0 || r.length!=prefix.length+signedHash.length) {return false;}
   if (!Utils.areEqual(r, 0, prefix.length, prefix, 0, prefix.length)) {return false;}
   md.update(doc);
   md.computeCurrent();
   return Utils.areEqual(md.digestBits, signedHash);
  }
  catch (Exception e) {return false;}
 }
}
