package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.KeyPairFormat;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.inet.util.Base64Codec;
import com.elrorio.util.StringUtil;
import com.elrorio.Preconditions2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.List;

public abstract class OpenSSHFormat implements KeyPairFormat {
    private static final String beginPrefix;
    private static final String endPrefix;
    private static final String markerSuffix;
    private static final String emptyValue = "";
    private static final String procTypeHeader;
    private static final String dekInfoHeader;
    private static final String emptyDefault = "";
    private final Base64Codec base64Decoder = new Base64Codec();
    private final CipherFactory cipherFactory = new CipherFactory();
    private static final String[] strings;

    static {
        markerSuffix = decode("");
        beginPrefix = decode("");
        procTypeHeader = decode("");
        endPrefix = decode("");
        dekInfoHeader = decode("");

        String[] strings_ = new String[7];
        strings_[0] = decode("");
        strings_[1] = decode("");
        strings_[2] = decode("");
        strings_[3] = decode("");
        strings_[4] = decode("");
        strings_[5] = decode("");
        strings_[6] = decode("");
        strings = strings_;
    }

    // Reverses the XOR encoding of a string constant.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int j = 0; j < chars.length; j++) {
            int ch;

            switch (j % 5) {
                case 0:
                    ch = 12;
                    break;
                case 1:
                    ch = 54;
                    break;
                case 2:
                    ch = 97;
                    break;
                case 3:
                    ch = 25;
                    break;
                default:
                    ch = 41;
                    break;
            }
            chars[j] = (char) (chars[j] ^ ch);
        }
        return new String(chars).intern();
    }
    
    protected OpenSSHFormat() {
        this.cipherFactory.add(strings[4], strings[6], 24);
        this.cipherFactory.add(strings[5], strings[3], 16);
    }
    
    @Override
    public KeyPair restoreKeyPair(byte data[], String password) throws FormatException {
        Preconditions2.checkNotNull(data);
        Preconditions2.checkNotNull(password);
        Record keyInfo = parseRecord(data);
        try {
            if(keyInfo.isEncrypted()) {
                KeyFactory ikeyfactory = new KeyFactory(password, keyInfo.getIv());
                keyInfo = keyInfo.decrypt(cipherFactory, ikeyfactory);
            }
            KeyPairSpec kps = restoreKeyPair(keyInfo);
            return kps.toKeyPair();
        } catch(IOException ie) {
            throw new FormatException(ie.getMessage());
        } catch(GeneralSecurityException gse) {
            throw new FormatException(gse.getMessage());
        }
    }
    
    protected abstract String getAlgorithm();
    
    protected abstract KeyPairSpec restoreKeyPair(Record record) throws IOException;
    
    private Record parseRecord(byte data[]) {
        int flag = Record.flag;
        try {
            String s = new String(data,StandardCharsets.US_ASCII);
            String[] lines = readBody(s);
            String procType = findHeaderValue(procTypeHeader, lines);
            String[] procTypeFields = StringUtil.split(procType, emptyValue, false);
            String _procType = flag == 0 && procTypeFields.length < 2 ? emptyValue:procTypeFields[0];
            String dekInfo = findHeaderValue(dekInfoHeader, lines);
            String[] dekInfoFields = StringUtil.split(dekInfo, emptyValue, false);
            String encryptionAlgorithm = flag == 0 && dekInfoFields.length < 2 ? strings[0]:dekInfoFields[0];
            byte iv[] = flag != 0 ? new byte[dekInfoFields.length]
                    : dekInfoFields.length < 2 ? new byte[0]:hexToBytes(dekInfoFields[1].trim());
            byte keyPairData[] = decodeBody(lines);
            Record record = new Record(getAlgorithm(), _procType, encryptionAlgorithm, iv, keyPairData);
            return record;
        } catch(Exception e) {
            throw new IllegalArgumentException(strings[1]);
        }
    }
    
    private String[] readBody(String text) throws IOException {
        int flag = Record.flag;
        String pemText;

        BufferedReader reader = new BufferedReader(new StringReader(text));
        
        pemText = reader.readLine();

        // a nonzero flag skips the null test on the first line
        boolean result = (flag != 0 || pemText != null) && pemText.startsWith(beginPrefix + getAlgorithm() + markerSuffix);
        Preconditions2.checkArgument(result, strings[2]);
        List<String> list = new ArrayList<String>();
        pemText = reader.readLine();

        while (pemText  != null) {
            list.add(pemText);
            pemText = reader.readLine();
            if (flag != 0) {
                return (String[]) (String[]) list.toArray(new String[list.size()]);
            }
        }
		 
        Preconditions2.checkArgument(((String) list.remove(list.size() - 1)).startsWith(endPrefix + getAlgorithm() + markerSuffix), strings[1]);
        return (String[]) (String[]) list.toArray(new String[list.size()]);
    }
    
    private String findHeaderValue(String header, String lines[]) {
        int flag = Record.flag;

        for(int i = 0; i < lines.length; i++) {
            if (flag != 0) {
                return lines[i];
            }
            if(lines[i].startsWith(header)) {
                return lines[i].substring(header.length()).trim();
            }
        }
        return emptyValue;
    }

    private byte[] hexToBytes(String hex) {
        int flag = Record.flag;
        byte[] result = new byte[hex.length() / 2];

		int i = 0;

        for(;i < hex.length();i += 2) {
            if (flag != 0) {
                return result;
            }
            result[i / 2] = (byte) Integer.parseInt(hex.substring(i, i + 2), 16);
        }

        return result;
    }

    private byte[] decodeBody(String lines[]) {
        int flag = Record.flag;
        StringBuffer buffer = new StringBuffer();
        int i = 0;

        if (flag != 0) {
            if (lines.length > 0 && lines[0].indexOf(emptyValue) < lines.length) {
                buffer.append(lines[0]);
            }
            return base64Decoder.decode(buffer.toString().toCharArray());
        }

        // skip the leading header lines
        while (i < lines.length && lines[i].indexOf(emptyValue) >= 0) {
            i++;
        }

        for (; i < lines.length; i++) {
            buffer.append(lines[i]);
        }

        return base64Decoder.decode(buffer.toString().toCharArray());

    }
    
    @Override
    public boolean equals(Object other) {
        if (Record.flag == 0) {
            if (this == other) {
                return true;
            }
            if (other == null) {
                return false;
            }
        }
        boolean result = this.getClass().equals(other.getClass());
        return result;
    }

    public int hashCode() {
        return getClass().hashCode();
    }
}
