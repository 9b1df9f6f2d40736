package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.pgp.bc.BCPgpFactory;
import com.elrorio.pgp.openpgp.EncryptedStreamFactory;
import com.elrorio.util.FileUtil;
import com.elrorio.util.IoUtils;
import com.elrorio.util.ProviderSource;
import com.elrorio.util.StringUtils;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.PasswordField;
import com.elrorio.util.reflection.types.PathField;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.Locale;

import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.operator.PBESecretKeyDecryptor;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPDigestCalculatorProviderBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPKeyConverter;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyDecryptorBuilder;
import com.elrorio.inet.as2.protocol.EncryptionAlgorithm;

public class PGPPasswordEncryptFileAction extends PGPAction {
    protected static final String DESCRIPTION;
    protected static final PropertyDescriptor[] DESCRIPTORS;
    protected String destination;
    protected String file;
    protected String password;
    protected String fileExtension;
    protected String encryptionAlgorithm;
    protected String privateSigningKey;
    protected String signingAlgorithm;
    protected boolean compress;
    protected boolean usePemFormat;
    protected boolean deleteSource;

    private static final String[] decryptedStrings;

    public PGPPasswordEncryptFileAction() {
        super(decryptedStrings[4]);
        fileExtension = decryptedStrings[1];
    }

    @Override
    public String getGroup() {
        return decryptedStrings[6];
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return decryptedStrings[17];
    }

    public void setFile(final String file) {
        this.file = file;
    }

    public void setDestination(final String destination) {
        this.destination = destination;
    }

    public void setPassword(final String password) {
        this.password = password;
    }

    public void setFileExtension(final String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public void setEncryptionAlgorithm(final String encryptionAlgorithm) {
        this.encryptionAlgorithm = encryptionAlgorithm;
    }

    public void setPrivateSigningKey(final String privateSigningKey) {
        this.privateSigningKey = privateSigningKey;
    }

    public void setSigningAlgorithm(final String signingAlgorithm) {
        this.signingAlgorithm = signingAlgorithm;
    }

    public void setCompress(final boolean compress) {
        this.compress = compress;
    }

    public void setUsePemFormat(final boolean usePemFormat) {
        this.usePemFormat = usePemFormat;
    }

    public void setDeleteSource(final boolean deleteSource) {
        this.deleteSource = deleteSource;
    }

    @Override
    protected void execute() throws Exception {
        final Path path = Paths.get(this.file);
        final Path destinationPath = this.destinationPath(path);
        final PGPSecretKey signingKey = this.findSigningKey(this.privateSigningKey);
        final String s = (signingKey != null) ? this.getUserId(signingKey.getPublicKey()) : "";
        final PBESecretKeyDecryptor build = new JcePBESecretKeyDecryptorBuilder(new JcaPGPDigestCalculatorProviderBuilder().setProvider(ProviderSource.provider()).build()).setProvider(ProviderSource.provider()).build(PGPPasswordEncryptFileAction.PASSWORD);
        final PGPPrivateKey pgpPrivateKey = (signingKey != null) ? signingKey.extractPrivateKey(build) : null;
        final int convertAlgorithm = (pgpPrivateKey != null)
                ? BCPgpFactory.convertAlgorithm(new JcaPGPKeyConverter().setProvider(ProviderSource.provider()).getPrivateKey(pgpPrivateKey).getAlgorithm().toUpperCase(Locale.ENGLISH))
                : 0;
        final int tag = BCPgpFactory.EncryptionAlgorithm.algorithmFor(this.encryptionAlgorithm).tag;
        final int tag2 = BCPgpFactory.SignatureAlgorithm.algorithmFor(this.signingAlgorithm).tag;
        final InputStream inputStream = Files.newInputStream(path);
        Throwable t = null;
        try {
            final OutputStream outputStream = Files.newOutputStream(destinationPath);
            Throwable t2 = null;
            try {
                final OutputStream encryptedStream = EncryptedStreamFactory.createEncryptingStream(outputStream, this.password, tag, pgpPrivateKey, convertAlgorithm, tag2, s, path.getFileName().toString(), Files.size(path), new Date(Files.getLastModifiedTime(path).toMillis()), true, this.compress, this.usePemFormat);
                Throwable t3 = null;
                try {
                    IoUtils.copy(inputStream, encryptedStream);
                }
                catch (final Throwable t4) {
                    t3 = t4;
                    throw t4;
                }
                finally {
                    if (encryptedStream != null) {
                        if (t3 != null) {
                            try {
                                encryptedStream.close();
                            }
                            catch (final Throwable t5) {
                                t3.addSuppressed(t5);
                            }
                        }
                        else {
                            encryptedStream.close();
                        }
                    }
                }
            }
            catch (final Throwable t6) {
                t2 = t6;
                throw t6;
            }
            finally {
                if (outputStream != null) {
                    if (t2 != null) {
                        try {
                            outputStream.close();
                        }
                        catch (final Throwable t7) {
                            t2.addSuppressed(t7);
                        }
                    }
                    else {
                        outputStream.close();
                    }
                }
            }
        }
        catch (final Throwable t8) {
            t = t8;
            throw t8;
        }
        finally {
            if (inputStream != null) {
                if (t != null) {
                    try {
                        inputStream.close();
                    }
                    catch (final Throwable t9) {
                        t.addSuppressed(t9);
                    }
                }
                else {
                    inputStream.close();
                }
            }
        }
        if (this.deleteSource) {
            FileUtil.delete(path);
        }
        this.resultMessage = String.format(decryptedStrings[10], path, destinationPath);
    }

    protected Path destinationPath(final Path path) {
        if (!StringUtils.isNotEmpty(this.destination)) {
            return path.getParent().resolve(path.getFileName() + this.fileExtension);
        }
        final Path path2 = Paths.get(this.destination);
        return Files.isDirectory(path2) ? path2.resolve(path.getFileName() + this.fileExtension) : path2;
    }

    static {
        // Decodes the encoded string table: two data blocks, each a run of length-prefixed segments
        final String[] strings = new String[18];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int segmentLength = 6;
        int position = -1;
        int key = 68;
        boolean secondBlock = false;
        while (true) {
            position++;
            final char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 73;
                        break;
                    case 1:
                        mask = 125;
                        break;
                    case 2:
                        mask = 49;
                        break;
                    case 3:
                        mask = 39;
                        break;
                    case 4:
                        mask = 83;
                        break;
                    case 5:
                        mask = 14;
                        break;
                    default:
                        mask = 40;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            segmentLength = 17;
            position = -1;
            key = 85;
            secondBlock = true;
        }
        decryptedStrings = strings;

        DESCRIPTION = decryptedStrings[9];
        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(decryptedStrings[2], new FileField(), true, false, decryptedStrings[14]),
                new PropertyDescriptor(decryptedStrings[5], new PathField(), false, false, decryptedStrings[0]),
                new PropertyDescriptor(decryptedStrings[7], new PasswordField(), false, false, decryptedStrings[0]),
                new PropertyDescriptor(decryptedStrings[12], new ChoiceField(false, FILE_EXTENSIONS), false, false, decryptedStrings[0]),
                new PropertyDescriptor(decryptedStrings[3], new ChoiceField(BCPgpFactory.EncryptionAlgorithm.names()), false,
                        false, decryptedStrings[0]),
                new PropertyDescriptor(decryptedStrings[16], new PgpSecretKeyField(), false, false, decryptedStrings[0]),
                new PropertyDescriptor(decryptedStrings[13], new ChoiceField(BCPgpFactory.SignatureAlgorithm.names()), false, false,
                        decryptedStrings[0]),
                new PropertyDescriptor(decryptedStrings[8], new BooleanField(true), false, false, decryptedStrings[0]),
                new PropertyDescriptor(decryptedStrings[15], new BooleanField(true), false, false, decryptedStrings[0]),
                new PropertyDescriptor(decryptedStrings[11], new BooleanField(false), false, false, decryptedStrings[0]),
                ACTION_PRIORITY_DESCRIPTOR, TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR
        };
    }
}
