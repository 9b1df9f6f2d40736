package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.util.StringUtil;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.PathField;

import java.io.File;

import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

public class PGPDecryptFileAction extends PGPAction {

    protected static final String DESCRIPTION;
    protected static final PropertyDescriptor[] DESCRIPTORS;
    protected static final String[] EXTENSIONS;
    protected static final String ADDED_EXTENSION;
    private static final String[] TEXTS;

    static {
        String[] texts = new String[7];
        DESCRIPTION = unmaskString(maskChars(""));
        ADDED_EXTENSION = unmaskString(maskChars(""));
        texts[0] = unmaskString(maskChars(""));
        texts[1] = unmaskString(maskChars(""));
        texts[2] = unmaskString(maskChars(""));
        texts[3] = unmaskString(maskChars(""));
        texts[4] = unmaskString(maskChars(""));
        texts[5] = unmaskString(maskChars(""));
        texts[6] = unmaskString(maskChars(""));
        TEXTS = texts;
        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(TEXTS[6], new FileField(), true, false),
                new PropertyDescriptor(TEXTS[4], new PathField(), false, false),
                new PropertyDescriptor(TEXTS[3], new PgpSecretKeyField(), false, false),
                new PropertyDescriptor(TEXTS[5], new PgpPublicKeyField(), false, false),
                new PropertyDescriptor(TEXTS[2], new BooleanField(false), false, false),
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
        };
        EXTENSIONS = new String[]{unmaskString(maskChars("")), unmaskString(maskChars(""))};
    }

    protected String file;
    protected String destination;
    protected String privateDecryptionKey;
    protected String verificationKey;
    protected boolean deleteSource;
    protected File source;
    protected File destinationFile;

    public PGPDecryptFileAction() {
        super(TEXTS[1]);
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setDestination(String destination) {
        this.destination = destination;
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
        init();
        decrypt();

        if (deleteSource)
            deleteSource();

        setResultMessage();
    }

    protected void init() {
        source = new File(file);
        initDestinationFile();
    }

    protected void decrypt() throws Exception {
        PGPSecretKeyRing privateKey = findDecryptionKeys(privateDecryptionKey);
        PGPPublicKeyRing publicKey = findVerificationKeys(verificationKey);

        FACTORY.createDecrypter(privateKey, PASSWORD, publicKey).decrypt(source, destinationFile);
    }

    protected void deleteSource() {
        source.delete();
    }

    protected void setResultMessage() {
        resultMessage = String.format(TEXTS[0], source.getAbsolutePath(), destinationFile.getAbsolutePath());
    }

    protected void initDestinationFile() {
        if (!StringUtil.isNotBlank(destination)) {
            String name = createDestinationName();
            destinationFile = new File(source.getParent(), name);
            return;
        }

        File destination = new File(this.destination);
        destinationFile = destination.isDirectory() ? new File(destination, createDestinationName()) : destination;
    }

    protected String createDestinationName() {
        String sourceName = source.getName();
        for (String extension : EXTENSIONS)
            if (sourceName.endsWith(extension))
                return sourceName.substring(0, sourceName.length() - extension.length());

        return sourceName + ADDED_EXTENSION;
    }

    // Converts a masked literal to chars; a single-char literal has its only char unmasked here.
    private static char[] maskChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x4a;
        return chars;
    }

    // Reverses the repeating five-value XOR mask applied to the string constants.
    private static String unmaskString(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 49;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }


}
