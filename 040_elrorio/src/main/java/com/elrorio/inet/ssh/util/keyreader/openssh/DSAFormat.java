package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

public class DSAFormat extends OpenSSHFormat {

  private static final String sshKeyType;
  private static final String strings[];

  public DSAFormat() {
  }

  @Override
  protected String getAlgorithm() {
    return strings[1];
  }

  @Override
  protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
    DataReader datareader = new DataReader(new ByteArrayInputStream(
        record.getKeyPairData()));
    datareader.readByte();
    datareader.readLength();
    datareader.readByte();
    datareader.readBigInteger();
    datareader.readByte();
    BigInteger biginteger = datareader.readBigInteger();
    int[] flags = Record.getFlags();
    datareader.readByte();
    BigInteger biginteger1 = datareader.readBigInteger();
    datareader.readByte();
    BigInteger biginteger2 = datareader.readBigInteger();
    datareader.readByte();
    BigInteger biginteger3 = datareader.readBigInteger();
    datareader.readByte();
    BigInteger biginteger4 = datareader.readBigInteger();

    KeyPairSpec keypairspec = new KeyPairSpec(sshKeyType, new DSAPublicKeySpec(
        biginteger3, biginteger, biginteger1, biginteger2),
        new DSAPrivateKeySpec(biginteger4, biginteger, biginteger1,
            biginteger2));
    if (flags == null)
      Message.enabled = !Message.enabled;
    return keypairspec;

  }

  static{
    String as[] = new String[2];
    byte byte0 = 0;
    String s = "";
    int i = "".length();
    int j = -1;
    char c = '\003';
    // decode the packed strings
    do {
      j++;
      char ac[] = s.substring(j, j + c).toCharArray();
      for (int l = 0; l < ac.length; l++) {
        int key;
        switch (l % 7) {
          case 0:
            key = 46;
            break;
          case 1:
            key = 102;
            break;
          case 2:
            key = 65;
            break;
          case 3:
            key = 20;
            break;
          case 4:
            key = 74;
            break;
          case 5:
            key = 89;
            break;
          default:
            key = 36;
            break;
        }
        ac[l] ^= 88 ^ key;
      }
      String s1 = (new String(ac)).intern();
      as[byte0++] = s1;
      j += c;
      if (j >= i)
        break;
      c = s.charAt(j);
    } while(true);
    strings = as;
    sshKeyType = strings[0];
  }
}
