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

    private static final String ADDED_EXTENSION = xorToString(toXorChars(""));
    private static final String DESCRIPTION = xorToString(toXorChars(""));
    private static final String[] messages = new String[]{
            xorToString(toXorChars("")),
            xorToString(toXorChars(""))};
    private static final String[] EXTENSIONS = new String[]{
            xorToString(toXorChars("")),
            xorToString(toXorChars(""))};
    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(xorToString(toXorChars("")), true, new FileField()),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new PathField()),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new ChoiceField(true)),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new ChoiceField(true)),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new BooleanField(false)),
            LOG_ACTION_DESCRIPTOR};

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

    @Override
    protected void execute() throws Exception {
        File source = new File(file);
        File dest = createDestinationFile(source, destination);
        PGPSecretKeyRing decryptionKeys = findDecryptionKeys(privateDecryptionKey);
        PGPPublicKeyRing verificationKeys = findVerificationKeys(verificationKey);
        FACTORY.createDecrypter(decryptionKeys, PASSWORD, verificationKeys).decrypt(source, dest);
        if (deleteSource) {
            source.delete();
        }
        resultMessage = messages[0] + source.getAbsolutePath() + messages[1] + dest.getAbsolutePath();
    }

    private File createDestinationFile(File source, String destinationPath) {
        if (!StringTools.isValidString(destinationPath)) {
            return new File(source.getParent(), adjustExtension(source.getName()));
        }

        File dest = new File(destinationPath);
        return dest.isDirectory() ? new File(dest, adjustExtension(source.getName())) : dest;
    }

    private String adjustExtension(String filename) {
        boolean shortCircuit = AbstractRemoteAction.shortCircuitLoops;
        for (int i = 0; i < EXTENSIONS.length; i++) {
            String ext = EXTENSIONS[i];
            if (filename.endsWith(ext)) {
                return filename.substring(0, filename.length() - ext.length());
            }
            if (shortCircuit) {
                break;
            }
        }
        return filename + ADDED_EXTENSION;
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4B;
        }
        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 0x71;
                    break;
                case 1:
                    chars[i] ^= 0x3D;
                    break;
                case 2:
                    chars[i] ^= 0x5F;
                    break;
                case 3:
                    chars[i] ^= 0x7D;
                    break;
                default:
                    chars[i] ^= 0x4B;
                    break;
            }
        }
        return (new String(chars)).intern();
    }
}
