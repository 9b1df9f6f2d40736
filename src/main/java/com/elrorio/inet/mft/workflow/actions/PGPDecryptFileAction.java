/*
 * Decrypts one PGP file on the local disk as a workflow action. execute derives the output path,
 * looks up the secret ring for PrivateDecryptionKey and the public ring for VerificationKey
 * through PGPAction, and lets FACTORY's decrypter read the source and write the destination. It
 * may then delete the source. A blank key alias reaches the decrypter as null.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.PathField;

import java.io.File;

import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

public class PGPDecryptFileAction extends PGPAction {

    private static final String DESCRIPTION = "Decrypts PGP encrypted file using OpenPGP.";

    private static final PropertyDescriptor[] DESCRIPTORS = {
            new PropertyDescriptor("File", true, new FileField()),
            new PropertyDescriptor("Destination", false, new PathField()),
            new PropertyDescriptor("PrivateDecryptionKey", false, new ChoiceField(true)),
            new PropertyDescriptor("VerificationKey", false, new ChoiceField(true)),
            new PropertyDescriptor("DeleteSource", false, new BooleanField(false)),
            LOG_ACTION_DESCRIPTOR
    };

    /**
     * Suffixes stripped from the source name to form the output name; matching is case-sensitive
     * and the first match wins.
     */
    private static final String[] EXTENSIONS = {".pgp", ".gpg"};
    /**
     * Appended instead when the name ends in neither suffix, so a default output name always
     * differs from the source name.
     */
    private static final String ADDED_EXTENSION = ".pln";
    private String file;
    private String destination;
    private String privateDecryptionKey;
    private String verificationKey;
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

    public String getPrivateDecryptionKey() {
        return privateDecryptionKey;
    }

    public void setPrivateDecryptionKey(String privateDecryptionKey) {
        this.privateDecryptionKey = privateDecryptionKey;
    }

    public String getVerificationKey() {
        return verificationKey;
    }

    public void setVerificationKey(String verificationKey) {
        this.verificationKey = verificationKey;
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
        PGPSecretKeyRing decryptionKey = findDecryptionKeys(privateDecryptionKey);
        PGPPublicKeyRing verificationKey = findVerificationKeys(this.verificationKey);

        FACTORY.getDecrypter(decryptionKey, null, verificationKey).process(sourceFile, destinationFile);

        // Deletion happens only after process returns normally, so an exception leaves the source
        // in place.
        if (deleteSource) {
            sourceFile.delete();
        }
        resultMessage = new StringBuffer().append("file ").
                append(sourceFile.getAbsolutePath()).
                append(" has been decrypted to ").
                append(destinationFile.getAbsolutePath()).toString();
    }

    /**
     * A blank destination puts the output next to the source; an existing directory receives it
     * under the adjusted name; any other value, even one that does not exist yet, is used as the
     * full output path.
     */
    private File createDestinationFile(File sourceFile, String destination) {
        if (!StringTools.isValidString(destination)) {
            // For a bare name with no parent, getParent is null and the result is just the
            // adjusted name relative to the working directory.
            return new File(sourceFile.getParent(), adjustExtension(sourceFile.getName()));
        }
        File destinationFile = new File(destination);
        return destinationFile.isDirectory() ? new File(destinationFile, adjustExtension(sourceFile.getName())) : destinationFile;
    }

    private String adjustExtension(String name) {
        for (int i = 0; i < EXTENSIONS.length; i++) {
            String extension = EXTENSIONS[i];
            // E.g. "report.csv.gpg" becomes "report.csv", while "report.csv" gets ".pln" added,
            // giving "report.csv.pln", and so does "report.PGP".
            if (name.endsWith(extension)) {
                return name.substring(0, name.length() - extension.length());
            }
        }
        return new StringBuffer().
                append(name).
                append(ADDED_EXTENSION).toString();
    }
}
