package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.KeyPairFormat;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.inet.util.Base64Decoder;
import com.elrorio.util.ObjectChecks;
import com.elrorio.util.Preconditions;
import com.elrorio.util.StringSplitter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.List;

public abstract class OpenSSHFormat implements KeyPairFormat {

    private static final String ENTRY_0;
    private static final String ENTRY_4;
    private static final String FOOTER_SUFFIX;
    private static final String ENTRY_7;
    private static final String ENTRY_9;
    private final Base64Decoder decoder;
    private final CipherFactory cipherFactory;
    private static final String[] strings;

    static {
        String[] strs = new String[18];
        int strIdx = 0;
        String repl = "";
        int replLen = "".length();
        char tokenLen = '\u000b';
        int replIdx = -1;

        outer:
        while (true) {
            int key = 20;
            ++replIdx;
            String token = repl.substring(replIdx, replIdx + tokenLen);
            int stage = -1;

            while (true) {
                char[] chsAfterXor = token.toCharArray();

                for (int chsIdx = 0; chsIdx < chsAfterXor.length; ++chsIdx) {
                    char c = chsAfterXor[chsIdx];
                    chsAfterXor[chsIdx] = (char) (c ^ key ^ (char) (chsIdx % 7 == 5 ? 59 : (chsIdx % 7 == 1 ? 26 : (chsIdx % 7 == 4 ? 63 : (chsIdx % 7 == 6 ? 58 : (chsIdx % 7 == 0 ? 24 : (chsIdx % 7 == 3 ? 103 : 99)))))));
                }

                token = (new String(chsAfterXor)).intern();
                switch (stage) {
                    case 0:
                        strs[strIdx++] = token;
                        replIdx += tokenLen;
                        if (replIdx < replLen) {
                            tokenLen = repl.charAt(replIdx);
                            break;
                        }

                        strings = strs;
                        ENTRY_0 = strings[0];
                        FOOTER_SUFFIX = strings[6];
                        ENTRY_7 = strings[7];
                        ENTRY_4 = strings[4];
                        ENTRY_9 = strings[9];
                        break outer;
                    default:
                        strs[strIdx++] = token;
                        replIdx += tokenLen;
                        if (replIdx < replLen) {
                            tokenLen = repl.charAt(replIdx);
                            continue outer;
                        }

                        repl = "";
                        replLen = "".length();
                        tokenLen = '\u0011';
                        replIdx = -1;
                        break;
                }

                key = 121;
                ++replIdx;
                token = repl.substring(replIdx, replIdx + tokenLen);
                stage = 0;
            }
        }
    }

    protected OpenSSHFormat() {
        decoder = new Base64Decoder();
        cipherFactory = new CipherFactory();
        cipherFactory.add(strings[8], strings[2], 24);
        cipherFactory.add(strings[12], strings[16], 16);
    }

    @Override
    public KeyPair restoreKeyPair(byte[] keys, String password) throws FormatException {
        ObjectChecks.checkNotNull(keys);
        ObjectChecks.checkNotNull((Object) password);
        Record record = parseRecord(keys);
        try {
            if (record.isEncrypted()) {
                KeyFactory keyFactory = new KeyFactory(password, record.getIv());
                record = record.decrypt(cipherFactory, keyFactory);
            }
            return restoreKeyPair(record).toKeyPair();
        } catch (IOException e) {
            throw new FormatException(e.getMessage());
        } catch (GeneralSecurityException e) {
            throw new FormatException(e.getMessage());
        }
    }

    protected abstract String getAlgorithm();

    protected abstract KeyPairSpec restoreKeyPair(Record record) throws IOException;

    private Record parseRecord(byte[] keys) {
        Preconditions[] checks = Record.getChecks();

        try {
            String data = new String(keys, StandardCharsets.US_ASCII);
            String[] bodyLines = this.extractBodyLines(data);
            String[] cipherHeader = StringSplitter.split(this.findValue(strings[10], bodyLines), "", false);
            String stateVal;
            if (checks != null || cipherHeader.length >= 2) {
                stateVal = cipherHeader[0];
            } else {
                stateVal = "";
            }

            String[] ivHeader = StringSplitter.split(this.findValue(strings[3], bodyLines), "", false);
            String cipherSpec;
            if (checks != null || ivHeader.length >= 2) {
                cipherSpec = ivHeader[0];
            } else {
                cipherSpec = strings[17];
            }

            byte[] iv;
            if (checks != null) {
                iv = new byte[ivHeader.length];
            } else if (ivHeader.length >= 2) {
                iv = this.hexToBytes(ivHeader[1].trim());
            } else {
                iv = new byte[0];
            }

            byte[] bin = this.decodeBody(bodyLines);
            return new Record(this.getAlgorithm(), stateVal, cipherSpec, iv, bin);
        } catch (Exception e) {
            throw new IllegalArgumentException(strings[1]);
        }
    }

    private String[] extractBodyLines(String ln) throws IOException {
        BufferedReader reader = new BufferedReader(new StringReader(ln));
        Preconditions[] checks = Record.getChecks();
        String header = reader.readLine();
        boolean isValidHeader = false;
        if (checks != null || header != null) {
            isValidHeader = header.startsWith(strings[15] + this.getAlgorithm() + strings[14]);
        }

        ObjectChecks.checkArgument(isValidHeader, strings[11]);
        List lines = new ArrayList();
        String currentLine = reader.readLine();

        while (true) {
            if (currentLine != null) {
                lines.add(currentLine);
                currentLine = reader.readLine();
                // with checks set, only the first line is taken and the footer is not checked
                if (checks != null) {
                    break;
                }
                continue;
            }

            String footer = (String) lines.remove(lines.size() - 1);
            ObjectChecks.checkArgument(footer.startsWith(strings[5] + this.getAlgorithm() + strings[6]), strings[13]);
            break;
        }

        return (String[]) lines.toArray(new String[lines.size()]);
    }

    private String findValue(String prefix, String[] lines) {
        Preconditions[] checks = Record.getChecks();

        for (int i = 0; i < lines.length; ++i) {
            // with checks set, the first line is returned as is
            if (checks != null) {
                return lines[i];
            }

            if (lines[i].startsWith(prefix)) {
                return lines[i].substring(prefix.length()).trim();
            }
        }

        return "";
    }

    private byte[] hexToBytes(String hexCode) {
        byte[] bytes = new byte[hexCode.length() / 2];
        Preconditions[] checks = Record.getChecks();
        int i = 0;

        while (i < hexCode.length()) {
            if (checks != null) {
                return bytes;
            }

            bytes[i / 2] = (byte) Integer.parseInt(hexCode.substring(i, i + 2), 16);
            i += 2;
        }

        return bytes;
    }

    private byte[] decodeBody(String[] lines) {
        StringBuffer buffer = new StringBuffer();
        Preconditions[] checks = Record.getChecks();
        int i = 0;
        int position = 0;
        boolean positionFromLine = false;

        // skip the leading lines that contain the marker
        while (i < lines.length) {
            position = lines[i].indexOf("");
            if (checks != null) {
                positionFromLine = true;
                break;
            }

            if (position < 0) {
                break;
            }

            ++i;
        }

        if (!positionFromLine) {
            position = i;
        }

        while (position < lines.length) {
            buffer.append(lines[i]);
            ++i;
            if (checks != null) {
                break;
            }

            position = i;
        }

        return this.decoder.decode(buffer.toString().toCharArray());
    }

    @Override
    public boolean equals(Object obj) {
        Preconditions[] checks = Record.getChecks();
        if (checks == null) {
            if (this == obj) {
                return true;
            }

            if (obj == null) {
                return false;
            }
        }

        return this.getClass().equals(obj.getClass());
    }

    public int hashCode() {
        return getClass().hashCode();
    }
}
