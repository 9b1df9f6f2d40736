package com.elrorio.inet.ssh.util.keyreader.vandyke;

import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.KeyPairFormat;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.inet.util.Base64Decoder;
import com.elrorio.util.Checks;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class VanDykeFormat implements KeyPairFormat {

    private static final String emptyString = "";

    private static final String[] strings;

    private final Base64Decoder base64Decoder = new Base64Decoder();

    @Override
    public KeyPair restoreKeyPair(byte[] encoded, String passphrase) throws FormatException {
        Checks.checkNotNull(encoded);
        Checks.checkNotNull(passphrase);
        
        Record record = parseRecord(encoded);
        
        try {
            if (record.isEncrypted())
                throw new FormatException(strings[3]);
                
            return restoreKeyPair(record).toKeyPair();
        } catch (IOException e) {
            throw new FormatException(e.getMessage());
        } catch (GeneralSecurityException e) {
            throw new FormatException(e.getMessage());
        }
    }

    protected abstract KeyPairSpec restoreKeyPair(Record record) throws IOException;
    
    protected abstract String getAlgorithm();

    private Record parseRecord(byte[] encoded) {
        Checks.checkNotNull(encoded);
        try {
            String keyBlob = new String(encoded, StandardCharsets.US_ASCII);
            String[] lines = splitLines(keyBlob);
            HashMap headers = new HashMap();
            int offset = parseHeaders(lines, headers);
            StringBuffer base64String = new StringBuffer();
            while (offset < lines.length)
                base64String.append(lines[offset++]);
    
            byte[] binaryBlob = base64Decoder.decode(base64String.toString().toCharArray());
            DataReader reader = new DataReader(new ByteArrayInputStream(binaryBlob));
            // leading integer is skipped
            reader.readInt();
            byte[] publicExponent = reader.readStringAsByteArray();
            String algorithm = reader.readString();
            byte[] modulus = reader.readStringAsByteArray();
            byte[] privateExponent = reader.readStringAsByteArray();
            
            return new Record(getAlgorithm(), algorithm, headers, publicExponent, modulus, privateExponent);
                
        } catch (Exception e) {
            throw new IllegalArgumentException(strings[4]);
        }
    }

    private String[] splitLines(String keyBlob) throws IOException {
        BufferedReader reader = new BufferedReader(new StringReader(keyBlob));
        String currentLine = reader.readLine();
        Checks.checkArgument(currentLine != null && currentLine.startsWith(strings[2]), strings[5]);
        
        List lines = new ArrayList();
        for (String line = reader.readLine(); line != null; line = reader.readLine())
            lines.add(line);
        
        String lastLine = (String) lines.remove(lines.size() - 1);
        Checks.checkArgument(lastLine.startsWith(strings[0]), strings[7]);
        
        return (String[]) lines.toArray(new String[lines.size()]);
    }

    private int parseHeaders(String[] lines, Map headers) {
        int offset = 0;
        int colon = lines[offset].indexOf(emptyString);
        while (offset < lines.length && colon >= 0) {
            String headerName = lines[offset].substring(0, colon).trim();
            String headerValue = colon >= lines[offset].length() - 1 ? emptyString : lines[offset].substring(colon + 1).trim();
            
            headers.put(headerName, headerValue);
            colon = lines[++offset].indexOf(emptyString);
        }
        return offset;
    }

    private static final String formatLabel;

    private static final String algorithmLabel;

    @Override
    public boolean equals(Object o) {
        return o == this || o != null && getClass().equals(o.getClass());
    }

    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[8];
        int count = 0;
        String pool = "";
        int poolLength = ""
                .length();
        int partLength = '\'';
        int offset = -1;
        int key = 93;
        boolean lastPool = false;
        while (true) {
            offset++;
            char[] chars = pool.substring(offset, offset + partLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 21;
                        break;
                    case 1:
                        mask = 32;
                        break;
                    case 2:
                        mask = 126;
                        break;
                    case 3:
                        mask = 76;
                        break;
                    case 4:
                        mask = 50;
                        break;
                    case 5:
                        mask = 127;
                        break;
                    default:
                        mask = 98;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();

            if ((offset += partLength) < poolLength) {
                partLength = pool.charAt(offset);
                continue;
            }
            if (lastPool) {
                break;
            }

            pool = "";
            poolLength = ""
                    .length();
            partLength = ')';
            offset = -1;
            key = 63;
            lastPool = true;
        }

        strings = decoded;
        algorithmLabel = strings[1];
        formatLabel = strings[6];
    }

    public int hashCode() {
        return getClass().hashCode();
    }
}
