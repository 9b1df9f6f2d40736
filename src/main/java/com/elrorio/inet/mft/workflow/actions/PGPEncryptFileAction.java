/*
 * PGP-encrypts one local file as a workflow action, optionally signing it. execute builds the
 * output path and takes the first encryption key of PublicEncryptionKey and the first signing key
 * of PrivateSigningKey through PGPAction. It unlocks the signing key's private part and hands both
 * keys, with the signer's user ID and the Compress and UsePemFormat flags, to FACTORY's encrypter.
 * The source is deleted afterwards only when DeleteSource is set.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.PathField;

import java.io.File;

import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSecretKey;

public class PGPEncryptFileAction extends PGPAction {

    private static final String DESCRIPTION = "Encrypts file using OpenPGP.";

    private static final PropertyDescriptor[] DESCRIPTORS = {
            new PropertyDescriptor("File", true, new FileField()),
            new PropertyDescriptor("Destination", false, new PathField()),
            new PropertyDescriptor("PublicEncryptionKey", false, new ChoiceField(true)),
            new PropertyDescriptor("PrivateSigningKey", false, new ChoiceField(true)),
            new PropertyDescriptor("Compress", false, new BooleanField(true)),
            new PropertyDescriptor("UsePemFormat", false, new BooleanField(true)),
            new PropertyDescriptor("DeleteSource", false, new BooleanField(false)),
            LOG_ACTION_DESCRIPTOR
    };

    /**
     * Always appended to the source name for the default output, so "x.pgp" becomes "x.pgp.pgp";
     * PGPDecryptFileAction strips it again.
     */
    private static final String EXTENSION = ".pgp";
    private String destination;
    private String file;
    private String publicEncryptionKey;
    private String privateSigningKey;
    /**
     * Passed straight to the encrypter's process call, as is usePemFormat.
     */
    private boolean compress;
    private boolean usePemFormat;
    private boolean deleteSource;

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getPublicEncryptionKey() {
        return publicEncryptionKey;
    }

    public void setPublicEncryptionKey(String publicEncryptionKey) {
        this.publicEncryptionKey = publicEncryptionKey;
    }

    public String getPrivateSigningKey() {
        return privateSigningKey;
    }

    public void setPrivateSigningKey(String privateSigningKey) {
        this.privateSigningKey = privateSigningKey;
    }

    public boolean getCompress() {
        return compress;
    }

    public void setCompress(boolean compress) {
        this.compress = compress;
    }

    public boolean getUsePemFormat() {
        return usePemFormat;
    }

    public void setUsePemFormat(boolean usePemFormat) {
        this.usePemFormat = usePemFormat;
    }

    public boolean getDeleteSource() {
        return deleteSource;
    }

    public void setDeleteSource(boolean deleteSource) {
        this.deleteSource = deleteSource;
    }

    protected void execute() throws Exception {

        File sourceFile = new File(file);
        File destinationFile = createDestinationFile(sourceFile, destination);
        PGPPublicKey publicKey = findEncryptionKey(publicEncryptionKey);
        PGPSecretKey secretKey = findSigningKey(this.privateSigningKey);
        // The private part is extracted with a null passphrase and the "BC" provider; with no
        // signing alias or no signing key found, null goes to the encrypter instead.
        PGPPrivateKey secretKeyPrivate = secretKey != null ? secretKey.extractPrivateKey(null, "BC") : null;

        // The user ID is the first one on the signing key's public half, or an empty string when
        // there is no signing key.
        FACTORY.getEncrypter(publicKey, secretKeyPrivate, secretKey != null ? getUserId(secretKey.getPublicKey()) : "")
               .process(sourceFile, destinationFile, false, compress, usePemFormat);

        // Reached only when encryption did not throw, so a failure keeps the source file.
        if (deleteSource) {
            sourceFile.delete();
        }

        resultMessage = new StringBuffer().
                append("file ").
                append(sourceFile.getAbsolutePath()).
                append(" has been encrypted to ").
                append(destinationFile.getAbsolutePath()).toString();
    }

    private File createDestinationFile(File sourceFile,
                                       String destination) {
        // Blank destination: output goes next to the source as name plus ".pgp", e.g. /in/a.txt
        // gives /in/a.txt.pgp.
        if (!StringTools.isValidString(destination)) {
            return new File(sourceFile.getParent(), new StringBuffer().
                    append(sourceFile.getName()).
                    append(EXTENSION).
                    toString()); 
        }
        File destinationFile = new File(destination);
        // An existing directory receives name plus ".pgp"; any other value is taken as the exact
        // output path, without adding the suffix.
        return destinationFile.isDirectory() ? new File(destinationFile,
                                                        new StringBuffer().
                                                                append(sourceFile.getName()).
                                                                append(EXTENSION).toString()) : destinationFile;
    }
}
