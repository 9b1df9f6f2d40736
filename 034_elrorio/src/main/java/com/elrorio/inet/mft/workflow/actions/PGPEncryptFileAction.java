package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.PathField;

import java.io.File;

import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSecretKey;

public class PGPEncryptFileAction
extends PGPAction {
    private static final String DESCRIPTION = xorToString(toCharBuffer(""));
    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{new PropertyDescriptor(xorToString(toCharBuffer("")), true, new FileField()), new PropertyDescriptor(xorToString(toCharBuffer("")), false, new PathField()), new PropertyDescriptor(xorToString(toCharBuffer("")), false, new ChoiceField(true)), new PropertyDescriptor(xorToString(toCharBuffer("")), false, new ChoiceField(true)), new PropertyDescriptor(xorToString(toCharBuffer("")), false, new BooleanField(true)), new PropertyDescriptor(xorToString(toCharBuffer("")), false, new BooleanField(true)), new PropertyDescriptor(xorToString(toCharBuffer("")), false, new BooleanField(false)), LOG_ACTION_DESCRIPTOR};
    private static final String EXTENSION = xorToString(toCharBuffer(""));
    private String destination;
    private String file;
    private String publicEncryptionKey;
    private String privateSigningKey;
    private boolean compress;
    private boolean usePemFormat;
    private boolean deleteSource;
    private static final String[] strings = new String[]{xorToString(toCharBuffer("")), xorToString(toCharBuffer("")), xorToString(toCharBuffer(""))};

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

    public String getPublicEncryptionKey() {
        return this.publicEncryptionKey;
    }

    public void setPublicEncryptionKey(String publicEncryptionKey) {
        this.publicEncryptionKey = publicEncryptionKey;
    }

    public String getPrivateSigningKey() {
        return this.privateSigningKey;
    }

    public void setPrivateSigningKey(String privateSigningKey) {
        this.privateSigningKey = privateSigningKey;
    }

    public boolean getCompress() {
        return this.compress;
    }

    public void setCompress(boolean compress) {
        this.compress = compress;
    }

    public boolean getUsePemFormat() {
        return this.usePemFormat;
    }

    public void setUsePemFormat(boolean usePemFormat) {
        this.usePemFormat = usePemFormat;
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
        int flag = AbstractRemoteAction.earlyExitFlag;
        File source = new File(this.file);
        File targetFile = this.createDestinationFile(source, this.destination);
        PGPPublicKey publicKey = this.findEncryptionKey(this.publicEncryptionKey);
        PGPSecretKey secretKey = this.findSigningKey(this.privateSigningKey);
        FACTORY.createEncrypter(publicKey, secretKey != null ? secretKey.extractPrivateKey(PASSWORD, strings[1]) : null, secretKey != null ? getUserId(secretKey.getPublicKey()) : "", false, this.compress, this.usePemFormat).encrypt(source, targetFile);
        if (this.deleteSource) {
            source.delete();
        }
        this.resultMessage = strings[2] + source.getAbsolutePath() + strings[0] + targetFile.getAbsolutePath();
        if (flag != 0) {
            AbstractEvent.controlFlag = !AbstractEvent.controlFlag;
        }
    }

    private File createDestinationFile(File source, String destinationName) {
        if (!StringTools.isValidString(destinationName)) {
            return new File(source.getParent(), source.getName() + EXTENSION);
        }
        File targetFile = new File(destinationName);
        if (targetFile.isDirectory()) {
            return new File(targetFile, source.getName() + EXTENSION);
        }
        return targetFile;
    }

    // First step of decoding an obfuscated string literal
    private static char[] toCharBuffer(String string) {
        char[] cArray = string.toCharArray();
        if (cArray.length < 2) {
            cArray[0] = (char)(cArray[0] ^ 0x50);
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
                case 0 -> 104;
                case 1 -> 14;
                case 2 -> 13;
                case 3 -> 63;
                default -> 80;
            }));
        }
        return new String(cArray2).intern();
    }
}
