/*
 * Stores a License in a UTF-8 text file and reads it back, using a Signer to sign and verify it.
 * store joins product, owner, type, host and expiration date with '#'. A missing host or date is
 * written as a placeholder. store signs those bytes and appends the hex signature as a sixth part.
 * restore reads the whole file, splits it on '#' and rebuilds the License. It accepts the License
 * only if the signature verifies against the text rebuilt from the parsed fields, and failures
 * inside parsing become a ParsingException.
 */
package com.elrorio.inet.mft.management.licensing;

import com.elrorio.crypto.JCESigner;
import com.elrorio.crypto.Signer;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 File based license assembler implementation
 */
public class FileLicenseAssembler implements LicenseAssembler {
     /**
      * No field may contain '#', because parse splits on it and reads each field from a fixed
      * position.
      */
     private static final String PARTS_SEPARATOR = "#";
     /**
      * Holds only month, day and year, so any time of day is dropped; a restored date is midnight
      * of that day.
      */
     private static final String DATE_FORMAT_PATTERN = "MM-dd-yyyy";
     private static final String CHARSET = "UTF-8";
     private static final String NON_EXPIRING = "non-expiring";
     private static final String NON_BINDED = "non-binding";

     private final File file;
     private final Signer signer;

     /**
      Default constructor
      @param file target license file
      @param signer signer implementation
      */
     public FileLicenseAssembler(final File file, final Signer signer) {
          Assert.notNull(file);
          this.file = file;
          Assert.notNull(signer);
          this.signer = signer;
     }


     /**
      Constructor that accepts path to target licesne file
      @param file path to licesne file
      @param publicKey public key for Signer
      @param privateKey private key for signer
      */
     public FileLicenseAssembler(final String file, final PublicKey publicKey, final PrivateKey privateKey) {
          this(new File(file), new JCESigner(publicKey, privateKey));
     }

     /**
      Saves license data to file with signature
      @param license license data
      @throws IOException if fails exception will be thrown
      */
     public void store(final License license) throws IOException{
          final String licenseData = createLicenseString(license);
          // The signature covers the text fields and their trailing separator, not the hex
          // appended after them.
          final byte[] signature = signer.sign(StringTools.encode(licenseData, CHARSET));
          final OutputStream outputStream = new FileOutputStream(file);
          try {
               // Written as, for example, "prod#owner#type#non-binding#non-expiring#" followed
               // directly by the hex signature.
               outputStream.write(StringTools.encode(licenseData + HexFormat.formatData(signature), CHARSET));
          } finally {
               IOTools.close(outputStream);
          }
     }

     /**
      License data restoration from file method
      @return license loaded from file
      @throws IOException if fails exception will be thrown
      */
     public License restore() throws IOException {
          final FileInputStream inputStream = new FileInputStream(file);
          // The buffer is sized from the file length cast to int, and the whole file is read into
          // it.
          byte [] data = new byte[(int) file.length()];
          try {
               IOTools.read(data, inputStream);
               return parse(StringTools.decode(data, CHARSET));
          } finally {
               IOTools.close(inputStream);
          }
     }


     private String createLicenseString(final License license) {
          final StringBuffer stringBuffer = new StringBuffer();
          stringBuffer.append(license.getProduct());
          stringBuffer.append(PARTS_SEPARATOR);
          stringBuffer.append(license.getOwner());
          stringBuffer.append(PARTS_SEPARATOR);
          stringBuffer.append(license.getType());
          stringBuffer.append(PARTS_SEPARATOR);
          stringBuffer.append((license.getHost() != null) ? license.getHost() : NON_BINDED);
          stringBuffer.append(PARTS_SEPARATOR);
          stringBuffer.append((license.getExpirationDate() != null) ? new SimpleDateFormat(DATE_FORMAT_PATTERN).format(license.getExpirationDate()): NON_EXPIRING);
          // The trailing separator makes the signature the sixth element after splitting.
          stringBuffer.append(PARTS_SEPARATOR);
          return stringBuffer.toString();
     }

     private License parse(final String data) throws ParsingException {
          // This check runs outside the try, so its failure is not converted to ParsingException.
          Assert.isValidString(data);
          try {
               // At least six parts are expected; fewer cause ArrayIndexOutOfBoundsException,
               // which is rethrown below as ParsingException.
               final String[] parts = StringTools.split(data, PARTS_SEPARATOR,false);
               final String product = parts[0];
               final String owner = parts[1];
               final String type = parts[2];
               final String host = parts[3].equalsIgnoreCase(NON_BINDED) ? null : parts[3];
               final String date = parts[4];
               final Date expirationDate = date.equalsIgnoreCase(NON_EXPIRING) ? null :  new SimpleDateFormat(DATE_FORMAT_PATTERN).parse(date);
               final String signature = parts[5];
               final License license = new License(product, owner, type, host, expirationDate);
               // Verification re-serialises the parsed license rather than using the raw file
               // text, so it passes only if the fields round-trip to exactly the signed string.
               Assert.isTrue(signer.verify(StringTools.encode(createLicenseString(license), CHARSET), HexFormat.parseData(signature)), "Bad license data.");
               return license;
          } catch (Exception e) {
               // Any Exception in the block is rethrown as ParsingException carrying only its
               // message, so the original type and stack trace are lost.
               throw new ParsingException(e.getMessage());
          }
     }
}
