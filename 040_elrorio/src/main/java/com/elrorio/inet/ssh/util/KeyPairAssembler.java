package com.elrorio.inet.ssh.util;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.KeyPairFormat;
import com.elrorio.inet.ssh.util.keyreader.Pkcs8KeyPairFormat;
import com.elrorio.inet.ssh.util.keyreader.openssh.DSAFormat;
import com.elrorio.inet.ssh.util.keyreader.openssh.RSAFormat;
import com.elrorio.util.Preconditions;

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
    private static final String[] strings;

    // decodes the string constants
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int chunkLength = 20;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 71;
                        break;
                    case 1:
                        mask = 42;
                        break;
                    case 2:
                        mask = 90;
                        break;
                    case 3:
                        mask = 45;
                        break;
                    case 4:
                        mask = 86;
                        break;
                    case 5:
                        mask = 65;
                        break;
                    default:
                        mask = 24;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (19 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= packed.length()) {
                break;
            }
            chunkLength = packed.charAt(position);
            position++;
        }
        strings = decoded;
    }

    public KeyPairAssembler() {
        addFormat(new RSAFormat());
        addFormat(new DSAFormat());
        addFormat(new com.elrorio.inet.ssh.util.keyreader.putty.RSAFormat());
        addFormat(new com.elrorio.inet.ssh.util.keyreader.putty.DSAFormat());
        addFormat(new com.elrorio.inet.ssh.util.keyreader.sshcom.RSAFormat());
        addFormat(new com.elrorio.inet.ssh.util.keyreader.sshcom.DSAFormat());
        addFormat(new com.elrorio.inet.ssh.util.keyreader.vandyke.RSAFormat());
        addFormat(new com.elrorio.inet.ssh.util.keyreader.vandyke.DSAFormat());
        addFormat(new Pkcs8KeyPairFormat());
    }

    public boolean containsFormat(KeyPairFormat format) {
        Preconditions.checkNotNull(format);
        return formats.contains(format);
    }

    public void addFormat(KeyPairFormat format) {
        Preconditions.checkArgument(!containsFormat(format), strings[0]);
        formats.add(format);
    }

    public void removeFormat(KeyPairFormat format) {
        formats.remove(format);
    }

    public KeyPair restoreKeyPair(byte[] encodedKey, String password) throws FormatException {
        Preconditions.checkNotNull(encodedKey);
        Message[] messages = SshParameters.getMessages();

        Preconditions.checkNotNull((Object) password);
        FormatException lastException = null;
        for (Iterator iterator = formats.iterator(); messages == null || iterator.hasNext(); ) {
            // without messages the iterator itself is cast to a format
            KeyPairFormat format = (KeyPairFormat) (messages != null ? iterator.next() : iterator);
            try {
                return format.restoreKeyPair(encodedKey, password);
            } catch (FormatException e) {
                lastException = e;
            } catch (Exception e) {
                lastException = new FormatException((e.getMessage() != null ? e.getMessage() : e.toString()), e);
            }
            if (messages == null) {
                break;
            }
        }
        if (messages != null && lastException == null) {
            lastException = new FormatException(strings[1]);
        }
        throw lastException;
    }

    public KeyPair restoreKeyPair(InputStream source, String password) throws FormatException, IOException {
        Preconditions.checkNotNull(source);

        Preconditions.checkNotNull((Object) password);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        Message[] messages = SshParameters.getMessages();
        byte[] data = new byte[bufferSize];
        int read = source.read(data);
        while (read != -1) {
            buffer.write(data, 0, read);
            read = source.read(data);
            if (messages == null)
                break;
        }
        return restoreKeyPair(buffer.toByteArray(), password);
    }

    public KeyPair restoreKeyPair(File file, String password) throws IOException {
        InputStream in = Files.newInputStream(file.toPath());
        Message[] messages = SshParameters.getMessages();
        Throwable failure = null;
        try {
            return restoreKeyPair(in, password);
        } catch (Throwable e) {
            failure = e;
            throw e;
        } finally {
            if (in != null) {
                if (failure != null) {
                    try {
                        in.close();
                    } catch (Throwable closeFailure) {
                        failure.addSuppressed(closeFailure);
                        // without messages the stream is closed a second time
                        if (messages == null) {
                            in.close();
                        }
                    }
                } else {
                    in.close();
                }
            }
        }
    }

    public KeyPair restoreKeyPair(String encodedKey, String password) throws FormatException {
        return restoreKeyPair(encodedKey.getBytes(StandardCharsets.UTF_8), password);
    }
}
