/*
 * Decodes the binary body of an RSA private-key file into matching public and private key specs.
 * restoreKeyPair reads tagged fields in a fixed order, keeps the modulus and the two exponents,
 * and wraps them in a KeyPairSpec labelled from its own string table. getAlgorithm supplies the
 * name that OpenSSHFormat expects in the header and footer lines.
 */
package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class RSAFormat extends OpenSSHFormat {

    private static final String keyTypeName;

    @Override
    protected String getAlgorithm() {
        return strings5[1];
    }

    @Override
    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
        // Reads sequentially from the record's key bytes, which are already decrypted if the file
        // was encrypted, so the order of reads must follow the body layout.
        DataReader reader = new DataReader(new ByteArrayInputStream(record.getKeyPairData()));

        // A tag byte comes before the outer length and before each integer. Tags and the length
        // are read only to advance the stream and are never checked.
        reader.readByte();
        reader.readLength();

        reader.readByte();
        // The first integer is read and discarded. The modulus, public exponent and private
        // exponent follow in that order.
        reader.readBigInteger();

        reader.readByte();
        BigInteger modulus = reader.readBigInteger();

        reader.readByte();
        BigInteger publicExponent = reader.readBigInteger();

        reader.readByte();
        BigInteger privateExponent = reader.readBigInteger();

        // Both specs share the same modulus. Any fields after the private exponent are left
        // unread.
        return new KeyPairSpec(strings5[0], new RSAPublicKeySpec(modulus, publicExponent), new RSAPrivateKeySpec(modulus, privateExponent));
    }

    private static final String[] strings5;

    // Unpacks the string table: each part is XOR-masked and followed by the length of the next part.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int partLength = 3;
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 81;
                        break;
                    case 1:
                        mask = 61;
                        break;
                    case 2:
                        mask = 86;
                        break;
                    case 3:
                        mask = 84;
                        break;
                    case 4:
                        mask = 96;
                        break;
                    case 5:
                        mask = 37;
                        break;
                    default:
                        mask = 79;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (124 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position >= encodedLength) {
                break;
            }
            partLength = encoded.charAt(position);
        }
        strings5 = decoded;
        // keyTypeName takes the first table entry, the same value used to label the returned
        // KeyPairSpec.
        keyTypeName = strings5[0];
    }
}
