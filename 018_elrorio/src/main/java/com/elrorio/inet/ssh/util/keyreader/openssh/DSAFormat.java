package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

public class DSAFormat extends OpenSSHFormat {
	
    private static final String name;
    private static final String messages[];

    // Decodes the message table
    static {
        String temp[] = new String[2];
        int temp_i = 0;
        char len = '\u0003';
        String temp_s = "";
        int len_temp_s = "".length();
        byte magicbyte = 20;
        int i = -1;
        while(true) {
            i++;
            String as1[] = temp;
            int k = temp_i++;
            as1[k] = decode(magicbyte, toXorChars(temp_s.substring(i, i + len)));
            if((i += len) >= len_temp_s) {
                break;
            }
            len = temp_s.charAt(i);
        }

        messages = temp;
        name = messages[0];
    }

	public DSAFormat() {
		super();
	}
	
	@Override
	protected String getAlgorithm()  {
		return messages[1];
	}

	@Override
	protected KeyPairSpec restoreKeyPair(Record privateKeyRecord) throws IOException {

		DataReader reader = new DataReader(new ByteArrayInputStream(privateKeyRecord.getKeyPairData()));
		int i = Record.getCounter();

		reader.readByte();
		reader.readLength();
		reader.readByte();
		reader.readBigInteger();
		reader.readByte();

		BigInteger p = reader.readBigInteger();
		reader.readByte();
		BigInteger q = reader.readBigInteger();
		reader.readByte();
		BigInteger g = reader.readBigInteger();
		reader.readByte();
		BigInteger y = reader.readBigInteger();
		reader.readByte();
		BigInteger x = reader.readBigInteger();
		
		DSAPublicKeySpec publicSpec = new DSAPublicKeySpec(y, p, q, g);
		DSAPrivateKeySpec privateSpec = new DSAPrivateKeySpec(x, p, q, g);
		KeyPairSpec keySpec = new KeyPairSpec(name, publicSpec, privateSpec);
		if(i == 0)
		 {
			boolean isInitialized = Message.getInitialized();
			Message.setInitialized(isInitialized);
		}
		return keySpec;
	}
	
	
    private static char[] toXorChars(String s) {
        char ac[] = s.toCharArray();
        int i = ac.length;
        if(i < 2) {
            ac[0] = (char)(ac[0] ^ 0x7a);
        }
        return ac;
    }

    private static String decode(int i, char[] ac) {
        int len = ac.length;
        for(int i1 = 0; len > i1; i1++) {
            int j = 0;
            switch (i1 % 7) {
                case 0:
                    j = 102;
                    break;

                case 1:
                    j = 80;
                    break;

                case 2:
                    j = 89;
                    break;

                case 3:
                    j = 6;
                    break;

                case 4:
                    j = 43;
                    break;

                case 5:
                    j = 99;
                    break;

                default:
                    j = 122;
                    break;
            }
            ac[i1] = (char)(ac[i1] ^ (j ^ i));
        }

        return new String(ac).intern();
    }
}
