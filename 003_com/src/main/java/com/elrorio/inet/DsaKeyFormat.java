package com.elrorio.inet;

import com.elrorio.util.event.AbstractEvent;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

public class DsaKeyFormat extends KeyPairDecoder {
//----------------------------------------------------------------------------
// Constants.
//----------------------------------------------------------------------------

    /**
     * Key type id.
     */
    private static final String KEY_NAME = decode(toKeyChars(""));

//----------------------------------------------------------------------------
// KeyPairDecoder Interface.
//----------------------------------------------------------------------------

    /**
     * @see KeyPairDecoder#getKeyType()
     */
    @Override
    protected String getKeyType() {
        return KEY_NAME;
    }

    /**
     * @see KeyPairDecoder#toKeyPair(EncryptedValue)
     */
    @Override
    protected KeyPair2 toKeyPair(EncryptedValue encrValue) throws IOException {
        boolean detect = KeyPairDecoder.checked;
        DataReader2 reader = new DataReader2(new ByteArrayInputStream(encrValue.getData()));

        reader = new DataReader2(new ByteArrayInputStream(reader.readBinaryString()));
        reader.readBigInteger(); // leading value, not used
        BigInteger p = reader.readBigInteger(); // p
        BigInteger g = reader.readBigInteger(); // g
        BigInteger q = reader.readBigInteger(); // q
        BigInteger y = reader.readBigInteger(); // public
        BigInteger x = reader.readBigInteger(); // private
        KeyPair2 res = new KeyPair2(
          KEY_NAME,
          new DSAPublicKeySpec(y, p, q, g),
          new DSAPrivateKeySpec(x, p, q, g)
        );
        if (detect) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
        return res;
    }

    private static char[] toKeyChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 70;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            int xor;
            switch (i % 5) {
                case 0:
                    xor = 50;
                    break;
                case 1:
                    xor = 50;
                    break;
                case 2:
                    xor = 103;
                    break;
                case 3:
                    xor = 53;
                    break;
                default:
                    xor = 70;
                    break;
            }
            chars[i] = (char) (ch ^ xor);
        }
        return new String(chars).intern();
    }
}
