package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.pgp.openpgp.SignedInputStream;
import com.elrorio.util.FileUtil;
import com.elrorio.util.IoUtils;
import com.elrorio.util.StringUtils;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.PathField;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

public class PGPDecryptFileAction extends PGPAction {

    protected static final String DESCRIPTION;
    protected static final PropertyDescriptor[] DESCRIPTORS;
    protected static final String[] EXTENSIONS;
    protected static final String ADDED_EXTENSION;

    protected String file;
    protected String destination;
    protected String privateDecryptionKey;
    protected String verificationKey;
    protected boolean deleteSource;

    protected File source;
    protected File destinationFile;


    public PGPDecryptFileAction() {
        super(decryptFileStrings[0]);
    }

    @Override
    public String getGroup() {
        return decryptFileStrings[4];
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return decryptFileStrings[5];
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setDestination(String processedPath) {
        this.destination = processedPath;
    }

    public void setPrivateDecryptionKey(String privateDecryptionKey) {
        this.privateDecryptionKey = privateDecryptionKey;
    }

    public void setVerificationKey(String verificationKey) {
        this.verificationKey = verificationKey;
    }

    public void setDeleteSource(boolean deleteSource) {
        this.deleteSource = deleteSource;
    }

    @Override
    protected void execute() throws Exception {
        Path source = Paths.get(file);
        Path destination = destinationPath(source);

        PGPSecretKeyRing decryptionKeys = findDecryptionKeys(privateDecryptionKey);
        PGPPublicKeyRing verificationKeys = findVerificationKeys(verificationKey);
        try {
            try (InputStream in = Files.newInputStream(source);
                 InputStream signedIn = SignedInputStream.open(in, decryptionKeys, PASSWORD, verificationKeys);
                 OutputStream out = Files.newOutputStream(destination)) {
                IoUtils.copy(signedIn, out);
            }
            if (deleteSource) {
                FileUtil.delete(source);
            }
            resultMessage = String.format(decryptFileStrings[10], source, destination);
            result = destination.toString();
        } catch (IOException e) {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }

    protected Path destinationPath(Path source) {
        if (!StringUtils.notEmpty(destination)) {
            String destinationPath = destinationNameFor(source);
            return source.getParent().resolve(destinationPath);
        }
        Path destinationPath = Paths.get(destination);
        if (Files.isDirectory(destinationPath)) {
            return destinationPath.resolve(destinationNameFor(source));
        } else {
            return destinationPath;
        }
    }

    protected String destinationNameFor(Path source) {
        String filename = source.getFileName().toString();
        for (String extension : EXTENSIONS) {
            if (filename.toUpperCase().endsWith(extension)) {
                int start = 0;
                int end = filename.length() - extension.length();
                return filename.substring(start, end);
            }
        }

        return filename + decryptFileStrings[13];
    }

    // String obfuscations
    private static final String[] decryptFileStrings;

    static {
        // Two encoded parts, each a sequence of length-prefixed chunks
        String encoded = "";
        String[] strings = new String[16];
        int count = 0;
        int encodedLength = encoded.length();
        int chunkLength = '=';
        int key = 94;
        boolean lastPart = false;
        int i = -1;
        while (true) {
            i++;
            char[] chars = encoded.substring(i, i + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 115;
                        break;
                    case 1:
                        mask = 57;
                        break;
                    case 2:
                        mask = 32;
                        break;
                    case 3:
                        mask = 107;
                        break;
                    case 4:
                        mask = 38;
                        break;
                    case 5:
                        mask = 109;
                        break;
                    default:
                        mask = 72;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            strings[count++] = new String(chars).intern();
            if ((i += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(i);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\u0006';
            key = 29;
            lastPart = true;
            i = -1;
        }
        decryptFileStrings = strings;

        ADDED_EXTENSION = decryptFileStrings[2];
        DESCRIPTION = decryptFileStrings[11];

        DESCRIPTORS = new PropertyDescriptor[] {
                new PropertyDescriptor(decryptFileStrings[9], new FileField(), true, false, decryptFileStrings[15]),
                new PropertyDescriptor(decryptFileStrings[7], new PathField(), false, false, decryptFileStrings[14]),
                new PropertyDescriptor(decryptFileStrings[3], new PgpSecretKeyField(), true, false, decryptFileStrings[14]),
                new PropertyDescriptor(decryptFileStrings[8], new PgpPublicKeyField(), false, false, decryptFileStrings[14]),
                new PropertyDescriptor(decryptFileStrings[1], new BooleanField(false), false, false, decryptFileStrings[14]),
                ACTION_PRIORITY_DESCRIPTOR,
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
        };

        EXTENSIONS = new String[] {
                decryptFileStrings[6],
                decryptFileStrings[12]
        };
    }
}
