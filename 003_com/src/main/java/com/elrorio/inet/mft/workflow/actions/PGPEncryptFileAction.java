package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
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

    private static final String EXTENSION = xorToString(toXorChars(""));
    private static final String DESCRIPTION = xorToString(toXorChars(""));
    private static final String[] messages = new String[]{
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars(""))};
    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(xorToString(toXorChars("")), true, new FileField()),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new PathField()),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new ChoiceField(true)),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new ChoiceField(true)),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new BooleanField(true)),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new BooleanField(true)),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new BooleanField(false)),
            LOG_ACTION_DESCRIPTOR};

    private String file;
    private String destination;
    private String publicEncryptionKey;
    private String privateSigningKey;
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

    @Override
    protected void execute() throws Exception {
        boolean shortCircuit = AbstractRemoteAction.shortCircuitLoops;
        File source = new File(file);
        File dest = createDestinationFile(source, destination);
        PGPPublicKey key = findEncryptionKey(publicEncryptionKey);
        PGPSecretKey secretKey = findSigningKey(privateSigningKey);
        PGPPrivateKey privateKey = secretKey != null ? secretKey.extractPrivateKey(PASSWORD, messages[1]) : null;
        String signedBy = secretKey != null ? getUserId(secretKey.getPublicKey()) : "";
        FACTORY.createEncrypter(key, privateKey, signedBy, false, compress, usePemFormat).encrypt(source, dest);
        if (deleteSource) {
            source.delete();
        }
        resultMessage = messages[0] + source.getAbsolutePath() + messages[2] + dest.getAbsolutePath();
        if (shortCircuit) {
            AbstractEvent.controlFlag = !AbstractEvent.controlFlag;
        }
    }

    private File createDestinationFile(File source, String destinationPath) {
        if (!StringTools.isValidString(destinationPath)) {
            return new File(source.getParent(), source.getName() + EXTENSION);
        }

        File dest = new File(destinationPath);
        return dest.isDirectory() ? new File(dest, source.getName() + EXTENSION) : dest;
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x44;
        }
        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 0x7A;
                    break;
                case 1:
                    chars[i] ^= 0x57;
                    break;
                case 2:
                    chars[i] ^= 0x3C;
                    break;
                case 3:
                    chars[i] ^= 0x0E;
                    break;
                default:
                    chars[i] ^= 0x44;
                    break;
            }
        }
        return (new String(chars)).intern();
    }
}
