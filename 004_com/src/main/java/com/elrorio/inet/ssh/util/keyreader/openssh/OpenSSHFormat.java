package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.StringUtils;
import com.elrorio.inet.Base64Codec;
import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.KeyPairFormat;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.Preconditions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.List;

public abstract class OpenSSHFormat
implements KeyPairFormat {
    private static final String beginMarker = OpenSSHFormat.decodeConstant(OpenSSHFormat.xorCharsOf(""));
    private static final String endMarker = OpenSSHFormat.decodeConstant(OpenSSHFormat.xorCharsOf(""));
    private static final String privateKeySuffix = OpenSSHFormat.decodeConstant(OpenSSHFormat.xorCharsOf(""));
    private static final String blankPrefix = "";
    private static final String procTypeHeader = OpenSSHFormat.decodeConstant(OpenSSHFormat.xorCharsOf(""));
    private static final String dekInfoHeader = OpenSSHFormat.decodeConstant(OpenSSHFormat.xorCharsOf(""));
    private static final String blankSuffix = "";
    private final Base64Codec decoder = new Base64Codec();
    private final CipherFactory cipherFactory = new CipherFactory();
    private static final String[] constants = new String[]{OpenSSHFormat.decodeConstant(OpenSSHFormat.xorCharsOf("")), OpenSSHFormat.decodeConstant(OpenSSHFormat.xorCharsOf("")), OpenSSHFormat.decodeConstant(OpenSSHFormat.xorCharsOf("")), OpenSSHFormat.decodeConstant(OpenSSHFormat.xorCharsOf("")), OpenSSHFormat.decodeConstant(OpenSSHFormat.xorCharsOf("")), OpenSSHFormat.decodeConstant(OpenSSHFormat.xorCharsOf("")), OpenSSHFormat.decodeConstant(OpenSSHFormat.xorCharsOf(""))};

    protected OpenSSHFormat() {
        this.cipherFactory.add(constants[3], constants[2], 24);
        this.cipherFactory.add(constants[1], constants[0], 16);
    }

    @Override
    public KeyPair restoreKeyPair(byte[] data, String passphrase) throws FormatException {
        Preconditions.requireNonNull(data);
        Preconditions.requireNonNull((Object)passphrase);
        Record record = this.parseRecord(data);
        try {
            if (record.isEncrypted()) {
                KeyFactory keyFactory = new KeyFactory(passphrase, record.getIv());
                record = record.decrypt(this.cipherFactory, keyFactory);
            }
            return this.restoreKeyPair(record).toKeyPair();
        }
        catch (IOException iOException) {
            throw new FormatException(iOException.getMessage());
        }
        catch (GeneralSecurityException generalSecurityException) {
            throw new FormatException(generalSecurityException.getMessage());
        }
    }

    protected abstract String getAlgorithm();

    protected abstract KeyPairSpec restoreKeyPair(Record record) throws IOException;

    private Record parseRecord(byte[] data) {
        try {
            String[] lines = this.extractBody(new String(data, StandardCharsets.US_ASCII));
            String[] procTypeParts = StringUtils.splitOnAny(this.findHeaderValue(procTypeHeader, lines), blankPrefix, false);
            String procType = procTypeParts.length >= 2 ? procTypeParts[0] : blankPrefix;
            String[] dekInfoParts = StringUtils.splitOnAny(this.findHeaderValue(dekInfoHeader, lines), blankPrefix, false);
            String encryptionAlgorithm = dekInfoParts.length >= 2 ? dekInfoParts[0] : constants[5];
            byte[] iv = dekInfoParts.length >= 2 ? this.hexToBytes(dekInfoParts[1].trim()) : new byte[]{};
            byte[] keyPairData = this.decodeBody(lines);
            return new Record(this.getAlgorithm(), procType, encryptionAlgorithm, iv, keyPairData);
        }
        catch (Exception exception) {
            throw new IllegalArgumentException(constants[4]);
        }
    }

    private String[] extractBody(String text) throws IOException {
        boolean guarded = Record.guardFlag != 0;
        BufferedReader bufferedReader = new BufferedReader(new StringReader(text));
        String firstLine = bufferedReader.readLine();
        Preconditions.checkArgument(firstLine != null && firstLine.startsWith(beginMarker + this.getAlgorithm() + privateKeySuffix), constants[6]);
        List<String> lines = new ArrayList<String>();
        String line = bufferedReader.readLine();
        while (line != null) {
            lines.add(line);
            line = bufferedReader.readLine();
            if (guarded) {
                break;
            }
        }
        Preconditions.checkArgument(((String)lines.remove(lines.size() - 1)).startsWith(endMarker + this.getAlgorithm() + privateKeySuffix), constants[4]);
        return (String[])lines.toArray(new String[lines.size()]);
    }

    private String findHeaderValue(String header, String[] lines) {
        boolean guarded = Record.guardFlag != 0;
        int index = 0;
        while (index < lines.length) {
            if (lines[index].startsWith(header)) return lines[index].substring(header.length()).trim();
            ++index;
            if (!guarded) continue;
            return blankSuffix;
        }
        return blankSuffix;
    }

    private byte[] hexToBytes(String hex) {
        boolean guarded = Record.guardFlag != 0;
        byte[] bytes = new byte[hex.length() / 2];
        int index = 0;
        while (index < hex.length()) {
            bytes[index / 2] = (byte)Integer.parseInt(hex.substring(index, index + 2), 16);
            index += 2;
            if (!guarded) continue;
            return bytes;
        }
        return bytes;
    }

    private byte[] decodeBody(String[] lines) {
        boolean guarded = Record.guardFlag != 0;
        StringBuffer body = new StringBuffer();
        int index = 0;
        // skip the header lines, then join the rest
        while (index < lines.length && lines[index].indexOf(blankPrefix) >= 0) {
            ++index;
            if (!guarded) continue;
            while (index < lines.length) {
                body.append(lines[index]);
                ++index;
                if (!guarded) continue;
                return this.decoder.convertToBytes(body.toString().toCharArray());
            }
            return this.decoder.convertToBytes(body.toString().toCharArray());
        }
        while (index < lines.length) {
            body.append(lines[index]);
            ++index;
            if (!guarded) continue;
            return this.decoder.convertToBytes(body.toString().toCharArray());
        }
        return this.decoder.convertToBytes(body.toString().toCharArray());
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null) {
            return false;
        }
        return this.getClass().equals(object.getClass());
    }

    private static char[] xorCharsOf(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            int index = 0;
            chars[index] = (char)(chars[index] ^ 0x1D);
        }
        return chars;
    }

    private static String decodeConstant(char[] chars) {
        int length = chars.length;
        int position = 0;
        while (position < length) {
            length = length;
            char[] target = chars;
            int index = position++;
            char c = target[index];
            int key = switch (index % 5) {
                default: {
                    yield 29;
                }
                case 0: {
                    yield 57;
                }
                case 1: {
                    yield 107;
                }
                case 2: {
                    yield 80;
                }
                case 3: {
                    yield 126;
                }
            };
            target[index] = (char)(c ^ key);
        }
        return new String(chars).intern();
    }

    public int hashCode() {
        return getClass().hashCode();
    }
}
