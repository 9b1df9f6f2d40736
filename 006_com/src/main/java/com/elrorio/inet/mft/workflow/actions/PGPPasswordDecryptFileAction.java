package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.pgp.openpgp.SignedInputStream;
import com.elrorio.util.FileUtil;
import com.elrorio.util.IoUtils;
import com.elrorio.util.StringUtils;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.PasswordField;
import com.elrorio.util.reflection.types.PathField;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.bouncycastle.openpgp.PGPPublicKeyRing;

public class PGPPasswordDecryptFileAction extends PGPAction {
    private static final String[] decodedStrings;

    // Decodes the string table from two encoded blocks of length-prefixed chunks.
    static {
        String[] strings = new String[16];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 4;
        int position = -1;
        int key = 60;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 84;
                        break;
                    case 1:
                        mask = 12;
                        break;
                    case 2:
                        mask = 106;
                        break;
                    case 3:
                        mask = 74;
                        break;
                    case 4:
                        mask = 61;
                        break;
                    case 5:
                        mask = 68;
                        break;
                    default:
                        mask = 93;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();

            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = 42;
            position = -1;
            key = 63;
        }
        decodedStrings = strings;
    }

    protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(
                    decodedStrings[2], new FileField(), true, false, decodedStrings[15]
            ),
            new PropertyDescriptor(
                    decodedStrings[4], new PathField(), false, false, decodedStrings[12]
            ),
            new PropertyDescriptor(
                    decodedStrings[10], new PasswordField(), false, false, decodedStrings[12]
            ),
            new PropertyDescriptor(
                    decodedStrings[3], new PgpPublicKeyField(), false, false, decodedStrings[12]
            ),
            new PropertyDescriptor(
                    decodedStrings[1], new BooleanField(false), false, false, decodedStrings[12]
            ),
            ACTION_PRIORITY_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };
    protected static final String DESCRIPTION = decodedStrings[14];

    protected static final String[] EXTENSIONS = new String[]{
            decodedStrings[13],
            decodedStrings[5]
    };
    protected static final String ADDED_EXTENSION = decodedStrings[6];

    protected String file;
    protected String destination;
    protected String password;
    protected String verificationKey;
    protected boolean deleteSource;

    public PGPPasswordDecryptFileAction() {
        super(decodedStrings[8]);
    }

    @Override
    public String getGroup() {
        return decodedStrings[11];
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return decodedStrings[7];
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setPassword(String password) {
        this.password = password;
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
        Path target = destinationPath(source);
        PGPPublicKeyRing verificationKeys =
                findVerificationKeys(verificationKey);

        try {
            InputStream input = Files.newInputStream(source);
            Throwable inputError = null;

            try {
                InputStream decrypted = SignedInputStream.open(input, password, verificationKeys);
                Throwable decryptedError = null;

                try {
                    OutputStream output = Files.newOutputStream(target);
                    Throwable outputError = null;

                    try {
                        IoUtils.copy(decrypted, output);
                    } catch (Throwable e) {
                        outputError = e;
                        throw e;
                    } finally {
                        if (output != null) {
                            if (outputError != null) {
                                try {
                                    output.close();
                                } catch (Throwable closeError) {
                                    outputError.addSuppressed(closeError);
                                }
                            } else {
                                output.close();
                            }
                        }

                    }
                } catch (Throwable e) {
                    decryptedError = e;
                    throw e;
                } finally {
                    if (decrypted != null) {
                        if (decryptedError != null) {
                            try {
                                decrypted.close();
                            } catch (Throwable closeError) {
                                decryptedError.addSuppressed(closeError);
                            }
                        } else {
                            decrypted.close();
                        }
                    }

                }
            } catch (Throwable e) {
                inputError = e;
                throw e;
            } finally {
                if (input != null) {
                    if (inputError != null) {
                        try {
                            input.close();
                        } catch (Throwable closeError) {
                            inputError.addSuppressed(closeError);
                        }
                    } else {
                        input.close();
                    }
                }

            }

            if (deleteSource) {
                FileUtil.delete(source);
            }

            resultMessage = String.format(decodedStrings[9], source, target);
            result = target.toString();
        } catch (IOException e) {
            // Report the underlying cause when the I/O error only wraps another exception
            throw e.getCause() instanceof Exception
                    ? (Exception) e.getCause() :
                    e;
        }
    }

    protected Path destinationPath(Path source) {
        if (!StringUtils.isNotEmpty(destination)) {
            String name = destinationNameFor(source);
            return source.getParent().resolve(name);
        } else {
            Path target = Paths.get(destination);
            return Files.isDirectory(target) ? target.resolve(destinationNameFor(source)) : target;
        }
    }

    protected String destinationNameFor(Path source) {
        String fileName = source.getFileName().toString();
        String[] extensions = EXTENSIONS;
        int count = extensions.length;

        for (int i = 0; i < count; ++i) {
            String extension = extensions[i];

            if (fileName.toUpperCase().endsWith(extension)) {
                return fileName.substring(0, fileName.length() - extension.length());
            }
        }

        return fileName + decodedStrings[0];
    }
}
