package com.elrorio.inet.ssh.util;

import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.KeyPairFormat;
import com.elrorio.inet.ssh.util.keyreader.KeyStoreKeyPairFormat;
import com.elrorio.inet.ssh.util.keyreader.Pkcs8KeyPairFormat;
import com.elrorio.inet.ssh.util.keyreader.openssh.DSAFormat;
import com.elrorio.inet.ssh.util.keyreader.openssh.OpenSshNewFormat;
import com.elrorio.inet.ssh.util.keyreader.openssh.RSAFormat;
import com.elrorio.util.ExceptionWrapper;
import com.elrorio.util.Preconditions;
import com.elrorio.util.security.ProviderHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class KeyPairAssembler {

    private static final int bufferSize = 128;

    private final List formats = new ArrayList();

    public KeyPairAssembler() {
        addFormat(new RSAFormat());
        addFormat(new DSAFormat());
        addFormat(new OpenSshNewFormat());
        addFormat(new com.elrorio.inet.ssh.util.keyreader.putty.RSAFormat());
        addFormat(new com.elrorio.inet.ssh.util.keyreader.putty.DSAFormat());
        addFormat(new com.elrorio.inet.ssh.util.keyreader.sshcom.RSAFormat());
        addFormat(new com.elrorio.inet.ssh.util.keyreader.sshcom.DSAFormat());
        addFormat(new com.elrorio.inet.ssh.util.keyreader.vandyke.RSAFormat());
        addFormat(new com.elrorio.inet.ssh.util.keyreader.vandyke.DSAFormat());
        addFormat(new Pkcs8KeyPairFormat());
        addFormat(new KeyStoreKeyPairFormat(messages[2], null));
        addFormat(new KeyStoreKeyPairFormat(messages[0], ProviderHelper.getPreferredProvider()));
    }

    public boolean containsFormat(KeyPairFormat format) {
        Preconditions.checkNotNull(format);
        return formats.contains(format);
    }

    public void addFormat(KeyPairFormat format) {
        Preconditions.checkArgument(!containsFormat(format), messages[1]);
        formats.add(format);
    }

    public void removeFormat(KeyPairFormat format) {
        formats.remove(format);
    }

    public KeyPair restoreKeyPair(byte[] encodedKeyPair, String passphrase) throws FormatException {
        Preconditions.checkNotNull(encodedKeyPair);
        Preconditions.checkNotNull(passphrase);
        FormatException lastException = null;
        String[] strings = SshHostKeys.Entry.getStrings();
        Iterator it = formats.iterator();
        for (; it.hasNext(); )
        {
            KeyPairFormat format = (KeyPairFormat)it.next();
            try
            {
                return format.restoreKeyPair(encodedKeyPair, passphrase);
            } catch (FormatException e) {
                lastException = e;
            } catch (Exception e) {
                lastException = new FormatException(ExceptionWrapper.getMessage(e), e);
            }
            if (strings != null) {
                break;
            }
        }
        throw ((lastException != null) ? lastException : new FormatException(messages[3]));
    }

    public KeyPair restoreKeyPair(InputStream is, String passphrase) throws FormatException, IOException {
        Preconditions.checkNotNull(is);
        String[] strings = SshHostKeys.Entry.getStrings();
        Preconditions.checkNotNull(passphrase);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[bufferSize];
        int read;
        while ((read = is.read(buffer)) != -1) {
            bos.write(buffer, 0, read);
            if (strings != null) {
                break;
            }
        }
        return restoreKeyPair(bos.toByteArray(), passphrase);
    }

    public KeyPair restoreKeyPair(File file, String passphrase) throws IOException {
        try (InputStream fis = Files.newInputStream(file.toPath())) {
            return restoreKeyPair(fis, passphrase);
        }
    }

    public KeyPair restoreKeyPair(String encodedKeyPair, String passphrase) throws FormatException {
        return restoreKeyPair(encodedKeyPair.getBytes(StandardCharsets.UTF_8), passphrase);
    }

    private static final String[] messages;

    // Decodes the obfuscated string table: length-prefixed segments from two packed blocks, each with its own key.
    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 6;
        int position = -1;
        int key = 87;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            for (int n = 0; n < chars.length; n++) {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 90;
                        break;
                    case 1:
                        mask = 117;
                        break;
                    case 2:
                        mask = 110;
                        break;
                    case 3:
                        mask = 93;
                        break;
                    case 4:
                        mask = 73;
                        break;
                    case 5:
                        mask = 75;
                        break;
                    default:
                        mask = 117;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            segmentLength = 3;
            position = -1;
            key = 42;
            secondBlock = true;
        }
        messages = decoded;
    }
}
