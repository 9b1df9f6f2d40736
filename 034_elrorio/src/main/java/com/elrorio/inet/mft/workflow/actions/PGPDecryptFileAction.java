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

public class PGPDecryptFileAction
extends PGPAction {
    private static final String DESCRIPTION = xorToString(toCharBuffer(""));
    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{new PropertyDescriptor(xorToString(toCharBuffer("")), true, new FileField()), new PropertyDescriptor(xorToString(toCharBuffer("")), false, new PathField()), new PropertyDescriptor(xorToString(toCharBuffer("")), false, new ChoiceField(true)), new PropertyDescriptor(xorToString(toCharBuffer("")), false, new ChoiceField(true)), new PropertyDescriptor(xorToString(toCharBuffer("")), false, new BooleanField(false)), LOG_ACTION_DESCRIPTOR};
    private static final String[] EXTENSIONS = new String[]{xorToString(toCharBuffer("")), xorToString(toCharBuffer(""))};
    private static final String ADDED_EXTENSION = xorToString(toCharBuffer(""));
    private String file;
    private String destination;
    private String privateDecryptionKey;
    private String verificationKey;
    private boolean deleteSource;
    private static final String[] strings = new String[]{xorToString(toCharBuffer("")), xorToString(toCharBuffer(""))};

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public String getFile() {
        return this.file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getDestination() {
        return this.destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getPrivateDecryptionKey() {
        return this.privateDecryptionKey;
    }

    public void setPrivateDecryptionKey(String privateDecryptionKey) {
        this.privateDecryptionKey = privateDecryptionKey;
    }

    public String getVerificationKey() {
        return this.verificationKey;
    }

    public void setVerificationKey(String verificationKey) {
        this.verificationKey = verificationKey;
    }

    public boolean getDeleteSource() {
        return this.deleteSource;
    }

    public void setDeleteSource(boolean deleteSource) {
        this.deleteSource = deleteSource;
    }

    @Override
    protected void execute()
    throws Exception {
        File source = new File(this.file);
        File targetFile = this.createDestinationFile(source, this.destination);
        PGPSecretKeyRing ring = this.findDecryptionKeys(this.privateDecryptionKey);
        PGPPublicKeyRing publicRing = this.findVerificationKeys(this.verificationKey);
        FACTORY.createDecrypter(ring, PASSWORD, publicRing).decrypt(source, targetFile);
        if (this.deleteSource) {
            source.delete();
        }
        this.resultMessage = strings[0] + source.getAbsolutePath() + strings[1] + targetFile.getAbsolutePath();
    }

    private File createDestinationFile(File source, String destinationName) {
        if (!StringTools.isValidString(destinationName)) {
            return new File(source.getParent(), this.adjustExtension(source.getName()));
        }
        File targetFile = new File(destinationName);
        if (targetFile.isDirectory()) {
            return new File(targetFile, this.adjustExtension(source.getName()));
        }
        return targetFile;
    }

    // Strips a known encrypted-file extension, or appends the default one if none matches
    private String adjustExtension(String name) {
        int flag = AbstractRemoteAction.earlyExitFlag;
        int i = 0;
        while (i < EXTENSIONS.length) {
            String extension = EXTENSIONS[i];
            if (name.endsWith(extension)) {
                return name.substring(0, name.length() - extension.length());
            }
            ++i;
            if (flag != 0) {
                break;
            }
        }
        return name + ADDED_EXTENSION;
    }

    // First step of decoding an obfuscated string literal
    private static char[] toCharBuffer(String string) {
        char[] cArray = string.toCharArray();
        if (cArray.length < 2) {
            cArray[0] = (char)(cArray[0] ^ 0x3D);
        }
        return cArray;
    }

    // XORs each character with a key chosen by its position and interns the result
    private static String xorToString(char[] cArray) {
        char[] cArray2 = cArray;
        int n = cArray.length;
        int n2 = 0;
        while (n2 < n) {
            char[] cArray3 = cArray2;
            int n3 = n2++;
            cArray3[n3] = (char)(cArray3[n3] ^ (switch (n3 % 5) {
                case 0 -> 40;
                case 1 -> 101;
                case 2 -> 47;
                case 3 -> 21;
                default -> 61;
            }));
        }
        return new String(cArray2).intern();
    }
}
