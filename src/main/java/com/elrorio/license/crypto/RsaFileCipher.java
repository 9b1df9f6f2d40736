/*
 * Encrypts or decrypts a whole file through an RsaCipher with its default radix, reading all input
 * into one string and writing the result to the output file; any exception is printed to standard
 * output and the method returns normally.
 */
package com.elrorio.license.crypto;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class RsaFileCipher {

    public void encryptFile(String inputFile, String outputFile, RsaKey key) {

        try {
            // Reading the cleartext
            FileInputStream textfis = new FileInputStream(inputFile);
            // The buffer is sized by available() and filled by a single read; bytes become text
            // with the platform default charset, and getBytes writes back with that same charset.
            byte[] bytestext = new byte[textfis.available()];
            textfis.read(bytestext);
            String text = new String(bytestext);

            RsaCipher rsaCipher = new RsaCipher();
            String encryptedText = rsaCipher.encrypt(text, key);
            FileOutputStream encryptedfos = new FileOutputStream(outputFile);
            encryptedfos.write((encryptedText).getBytes());
        }
        catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    public void decryptFile(String inputFile, String outputFile, RsaKey key) {

        try {
            // Reading the encrypted text
            FileInputStream textfis = new FileInputStream(inputFile);
            byte[] bytestext = new byte[textfis.available()];
            textfis.read(bytestext);
            String text = new String(bytestext);

            RsaCipher rsaCipher = new RsaCipher();
            String decryptedText = rsaCipher.decrypt(text, key);
            FileOutputStream decryptedfos = new FileOutputStream(outputFile);
            decryptedfos.write((decryptedText).getBytes());
        }
        catch (Exception e) {
            System.out.println(e.toString());
        }
    }
}
