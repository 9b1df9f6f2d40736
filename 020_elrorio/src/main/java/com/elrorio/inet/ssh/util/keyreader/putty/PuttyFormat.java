package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.KeyPairFormat;
import com.elrorio.util.Base64Format;
import com.elrorio.util.Checks;
import com.elrorio.util.Hex;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.spec.AlgorithmParameterSpec;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class PuttyFormat implements KeyPairFormat {
  private static final String MAC_KEY_PREFIX = "putty-private-key-file-mac-key";

  @Override
  public KeyPair restoreKeyPair(byte[] data, String passphrase) throws FormatException {
    Checks.checkNotNull(data);
    Checks.checkNotNull((Object) passphrase);

    try {
      Record record = parseRecord(data);
      if (record.encrypted()) {
        byte[] privateKeyData = decryptPrivateKey(record, passphrase);
        return keyPairFor(record.publicKeyData, privateKeyData);
      }
      return keyPairFor(record.publicKeyData, checkMac(record, record.privateKeyData, null, ""));
    } catch (Exception e) {
      throw new FormatException(e);
    }
  }

  protected abstract KeyPair keyPairFor(byte[] publicKeyData, byte[] privateKeyData) throws Exception;

  protected abstract String sshAlgorithm();

  private Record parseRecord(byte[] data) {
    try {
      Map<String, String> values = parseFields(new String(data, StandardCharsets.ISO_8859_1));

      String algoField = values.keySet().stream().filter(PuttyFormat::isAlgorithmLine).findFirst().get();
      String algorithm = values.get(algoField);

      Checks.checkArgument(sshAlgorithm().equalsIgnoreCase(algorithm), String.format(strings[6], algorithm));

      String version = values.get(strings[17]);
      String comment = values.get(strings[3]);

      byte[] publicKeyData = Base64Format.parseData(values.get(strings[18]));
      byte[] privateKeyData = Base64Format.parseData(values.get(strings[2]));
      byte[] privateMacHash = Hex.toBytes(values.get(strings[8]), "");

      Record.KeyDerivation keyDerivation = keyDerivationFor(values);

      return new Record(algorithm, version, comment, publicKeyData, privateKeyData, privateMacHash, keyDerivation);
    } catch (Exception ignored) {
      throw new IllegalArgumentException(strings[10]);
    }
  }

  private Map<String, String> parseFields(String text) throws Exception {
    BufferedReader reader = new BufferedReader(new StringReader(text));

    Map<String, String> dataMap = new HashMap<>();

    String line;
    while ((line = reader.readLine()) != null) {
      Scanner scanner = new Scanner(line).useDelimiter("");
      String key = scanner.next().trim();
      String value = scanner.hasNext() ? scanner.skip("").nextLine().trim() : "";

      // Line-count fields are followed by that many continuation lines
      if (key.equals(strings[12]) || key.equals(strings[4])) {
        int lines = Integer.parseInt(value);
        value = readLines(reader, lines);
      }

      dataMap.put(key, value);
    }

    return dataMap;
  }

  private String readLines(BufferedReader reader, int lines) throws IOException {
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < lines; i++) {
      String line = reader.readLine();
      if (line != null) {
        sb.append(line);
      } else {
        throw new IOException(strings[19]);
      }
    }

    return sb.toString();
  }

  private Record.KeyDerivation keyDerivationFor(Map<String, String> values) {
    String keyDerivationLabel = values.get(strings[11]);
    String derivationValue;

    if (keyDerivationLabel == null) {
      return new Record.NullDerivation();
    } else if (keyDerivationLabel.startsWith(strings[14])) {
      derivationValue = values.get(strings[7]);
    } else {
      throw new IllegalArgumentException(String.format(strings[0], keyDerivationLabel));
    }

    return Record.Argon2Derivation.derivationFor(
        keyDerivationLabel, derivationValue,
        Integer.parseInt(values.get(strings[16])),
        Integer.parseInt(values.get(strings[13])),
        Integer.parseInt(values.get(strings[1])));
  }

  private byte[] decryptPrivateKey(Record record, String passphrase) throws Exception {
    Cipher cipher = Cipher.getInstance(strings[15]);
    Record.KeyData keyData = record.keyDerivation.keyDataFor(passphrase, 32, cipher.getBlockSize(), 32);

    SecretKey key = new SecretKeySpec(keyData.cipherKeyData, 0, 32, strings[9]);
    AlgorithmParameterSpec iv = new IvParameterSpec(keyData.cipherIvKeyData);

    cipher.init(Cipher.DECRYPT_MODE, key, iv);

    return checkMac(record, cipher.doFinal(record.privateKeyData), keyData.macKeyData, passphrase);
  }

  // Checks the Private-MAC over the length-prefixed key type, encryption, comment, public blob and decrypted private
  // blob. Version 2 (no derived MAC key, and encrypted or a 20-byte MAC) keys an HMAC-SHA1 with
  // SHA1(MAC_KEY_PREFIX + passphrase), the passphrase empty when unencrypted; version 3 keys an HMAC-SHA256 with the
  // Argon2-derived MAC key, or an empty key when unencrypted.
  private byte[] checkMac(Record record, byte[] privateKeyData, byte[] macKey, String passphrase) throws Exception {
    ByteArrayOutputStream macData = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(macData);
    for (byte[] field : new byte[][] {record.algorithm.getBytes(StandardCharsets.ISO_8859_1),
        record.encryptionAlgorithm.getBytes(StandardCharsets.ISO_8859_1),
        record.comment.getBytes(StandardCharsets.ISO_8859_1), record.publicKeyData, privateKeyData}) {
      out.writeInt(field.length);
      out.write(field);
    }
    boolean version2 = macKey == null && (record.encrypted() || record.mac.length == 20);
    Mac mac = Mac.getInstance(version2 ? "HmacSHA1" : "HmacSHA256");
    if (version2) {
      macKey = MessageDigest.getInstance("SHA-1").digest((MAC_KEY_PREFIX + passphrase).getBytes(StandardCharsets.UTF_8));
    }
    mac.init(new SecretKeySpec(macKey == null ? new byte[1] : macKey, mac.getAlgorithm()));
    if (!MessageDigest.isEqual(mac.doFinal(macData.toByteArray()), record.mac)) {
      throw new FormatException("file corrupted or bad passphrase");
    }
    return privateKeyData;
  }

  private static boolean isAlgorithmLine(String line) {
    return line.startsWith(strings[5]);
  }

  private static final String[] strings;
  // Decodes the string table; each source is a sequence of length-prefixed chunks
  static {
    String[] decoded = new String[20];
    int count = 0;
    String[] sources = {"", ""};
    char[] firstLengths = {'\u001f', '\f'};
    int[] keys = {63, 26};
    int[] mix = {41, 65, 125, 86, 111, 21, 92};
    for (int part = 0; part < sources.length; part++) {
      String source = sources[part];
      int length = source.length();
      char chunkLength = firstLengths[part];
      int position = -1;
      while (true) {
        position++;
        char[] chars = source.substring(position, position + chunkLength).toCharArray();
        for (int i = 0; i < chars.length; i++) {
          chars[i] = (char) (chars[i] ^ (keys[part] ^ mix[i % 7]));
        }
        decoded[count++] = new String(chars).intern();
        position += chunkLength;
        if (position >= length) {
          break;
        }
        chunkLength = source.charAt(position);
      }
    }
    strings = decoded;
  }
}
