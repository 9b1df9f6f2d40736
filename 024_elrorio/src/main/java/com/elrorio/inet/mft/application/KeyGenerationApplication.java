package com.elrorio.inet.mft.application;

import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.keystore.PKCS8KeyPairFile;
import com.elrorio.util.keystore.PublicKeyRecord;
import com.elrorio.util.keystore.SshPublicKeyFile;

import java.io.File;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public final class KeyGenerationApplication {

  private static final PairOption algorithmOption = new PairOption(xorToString(xorChars("")), xorToString(xorChars("")), true, Integer.MAX_VALUE);
  private static final PairOption outputPathOption = new PairOption(xorToString(xorChars("")), xorToString(xorChars("")), true, Integer.MAX_VALUE);
  private static final CommandLine commandLine = new CommandLine(new Option[] {algorithmOption, outputPathOption});

  private static final String[] encodedStrings = { xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")) ,  xorToString(xorChars("")), xorToString(xorChars("")) };

  public static void main(String[] args) {
    initCommandLine(args);
		Security.addProvider(new BouncyCastleProvider());
    try {
      KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(commandLine.getOptionValue(algorithmOption), encodedStrings[4]);
      KeyPair keyPair = keyPairGenerator.generateKeyPair();
      String outputPath = commandLine.getOptionValue(outputPathOption);
      new PKCS8KeyPairFile(new File(outputPath + encodedStrings[3])).setKeyPair(new KeyPairRecord(keyPair));
      new SshPublicKeyFile(new File(outputPath + encodedStrings[2])).setPublicKey(new PublicKeyRecord(keyPair.getPublic()));
    } catch (Throwable e) {
      System.out.println(encodedStrings[1] + e.getMessage());
    }
  }

  private static void initCommandLine(String[] args) {
    try {
      commandLine.setArguments(args);
    } catch (Throwable e) {
      System.out.println(encodedStrings[0] + KeyGenerationApplication.class + ' ' + commandLine);
      System.exit(1);
    }
  }

  private static char[] xorChars(String input) {
		char[] chars = input.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char)(chars[0] ^ 41);
		}
		return chars;
	}

	// XOR-decodes an embedded string with a repeating five-value key
	private static String xorToString(char[] chars) {
		int length = chars.length;

		for(int i = 0; i < length; ++i) {
			char c = chars[i];
			switch(i % 5) {
				case 0:
					chars[i] = (char)(c ^ 51);
					break;
				case 1:
					chars[i] = (char)(c ^ 14);
					break;
				case 2:
					chars[i] = (char)(c ^ 122);
					break;
				case 3:
					chars[i] = (char)(c ^ 17);
					break;
				default:
					chars[i] = (char)(c ^ 41);
			}
		}

		return new String(chars).intern();
	}
}
