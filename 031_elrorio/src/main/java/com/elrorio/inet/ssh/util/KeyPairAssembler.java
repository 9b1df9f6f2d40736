package com.elrorio.inet.ssh.util;

import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.KeyPairFormat;
import com.elrorio.inet.ssh.util.keyreader.Pkcs8KeyPairFormat;
import com.elrorio.Preconditions2;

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

public class KeyPairAssembler
{
    private static final int BUFFER_SIZE = 128;

    private final List formats;

    public KeyPairAssembler() {
        super();
        formats = new ArrayList();
        addFormat(new com.elrorio.inet.ssh.util.keyreader.openssh.RSAFormat());
        addFormat(new com.elrorio.inet.ssh.util.keyreader.openssh.DSAFormat());
        addFormat(new com.elrorio.inet.ssh.util.keyreader.putty.RSAFormat());
        addFormat(new com.elrorio.inet.ssh.util.keyreader.putty.DSAFormat());
        addFormat(new com.elrorio.inet.ssh.util.keyreader.sshcom.RSAFormat());
        addFormat(new com.elrorio.inet.ssh.util.keyreader.sshcom.DSAFormat());
        addFormat(new com.elrorio.inet.ssh.util.keyreader.vandyke.RSAFormat());
        addFormat(new com.elrorio.inet.ssh.util.keyreader.vandyke.DSAFormat());
        addFormat(new Pkcs8KeyPairFormat());
    }

    public boolean containsFormat(KeyPairFormat keyPairReader) {
        Preconditions2.checkNotNull(keyPairReader);
        return formats.contains(keyPairReader);
    }
    
    public void addFormat(KeyPairFormat keyPairReader) {
        Preconditions2.checkArgument(!containsFormat(keyPairReader), stringBlocks[1]);
        formats.add(keyPairReader);
    }
    
    public void removeFormat(KeyPairFormat keyPairReader) {
        formats.remove(keyPairReader);
    }
    
    public KeyPair restoreKeyPair(byte[] keyPair, String passphrase) throws FormatException {
        boolean toggle = SshParameters.toggleFlag;
        Preconditions2.checkNotNull(keyPair);
        Preconditions2.checkNotNull((Object) passphrase);

        FormatException formatException = null;
        for (Iterator i = formats.iterator(); i.hasNext(); ) {
            KeyPairFormat format = (KeyPairFormat) i.next();
            try {
                return format.restoreKeyPair(keyPair, passphrase);
            } catch (FormatException ex) {
                formatException = ex;
            } catch (Exception ex) {
                String message = ex.getMessage() != null ? ex.getMessage() : ex.toString();
                formatException = new FormatException(message, ex);
            }
            if (toggle) {
                break;
            }
        }

        throw formatException != null ? formatException : new FormatException(stringBlocks[0]);
    }

    public KeyPair restoreKeyPair(InputStream keyStream, String passphrase) 
        throws FormatException, IOException 
    {
        boolean toggle = SshParameters.toggleFlag;
        Preconditions2.checkNotNull(keyStream);
        Preconditions2.checkNotNull((Object) passphrase);

        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER_SIZE];
        int read = keyStream.read(buffer);
        while (read != -1) {
            byteStream.write(buffer, 0, read);
            read = keyStream.read(buffer);
            if (toggle) {
                break;
            }
        }
        
        return restoreKeyPair(byteStream.toByteArray(), passphrase);
    }
    
    public KeyPair restoreKeyPair(File keyFile, String passphrase) 
        throws IOException
    {
        try (InputStream is = Files.newInputStream(keyFile.toPath())) {
            return restoreKeyPair(is, passphrase);
        }
    }

    public KeyPair restoreKeyPair(String keyPairXml, String passphrase) 
        throws FormatException 
    {
        try {
            return restoreKeyPair(keyPairXml.getBytes(StandardCharsets.UTF_8), passphrase);
        } catch (FormatException ex) {
            throw ex;
        }
    }

    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] = (char) (cs[0] ^ 88);
        }
        return cs;
    }

    // Restores an encoded string constant with a repeating five-value XOR key.
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 88;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

    private static final String[] stringBlocks = {
            decode(toChars("")),
            decode(toChars("")),
    };
}
