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

    private static final String[] strings;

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

    static {
        strings = new String[7];
        DESCRIPTION = decodeToString(decodeToChars(""));
        ADDED_EXTENSION = decodeToString(decodeToChars(""));
        strings[0]     = decodeToString(decodeToChars(""));
        strings[1]    = decodeToString(decodeToChars(""));
        strings[2]           = decodeToString(decodeToChars(""));
        strings[3]         = decodeToString(decodeToChars(""));
        strings[4]   = decodeToString(decodeToChars(""));
        strings[5] = decodeToString(decodeToChars(""));
        strings[6]    = decodeToString(decodeToChars(""));
        DESCRIPTORS = new PropertyDescriptor[] {
                new PropertyDescriptor(strings[2],   new FileField(),               true,  false),
                new PropertyDescriptor(strings[3], new PathField(),               false, false),
                new PropertyDescriptor(strings[4], new PgpSecretKeyField(), false,  false),
                new PropertyDescriptor(strings[5], new PgpPublicKeyField(), false,  false),
                new PropertyDescriptor(strings[6], new BooleanField(false),       false,  false),
                ACTION_PRIORITY_DESCRIPTOR,
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
        };
        EXTENSIONS = new String[] {
                decodeToString(decodeToChars("")),
                decodeToString(decodeToChars("")),
        };
    }

    public PGPDecryptFileAction() {
        super(strings[0]);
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

        if (deleteSource) {
            deleteSource();
        }

        setResultMessage();
    }

    protected void init() {
        source = new File(file);
        initDestinationFile();
    }

    protected void decrypt() throws Exception {
        PGPSecretKeyRing decryptionKeys = findDecryptionKeys(privateDecryptionKey);
        PGPPublicKeyRing verificationKeys = findVerificationKeys(verificationKey);
        FACTORY.createDecrypter(decryptionKeys, PASSWORD, verificationKeys).decrypt(source, destinationFile);
    }

    protected void deleteSource() {
        source.delete();
    }

    protected void setResultMessage() {
        resultMessage = String.format(strings[1], source.getAbsolutePath(), destinationFile.getAbsolutePath());
    }

    protected void initDestinationFile() {
        if (!StringUtil.isNotEmpty(destination)) {
            // No destination given: write next to the source file
            String destinationFileName = createDestinationName();
            destinationFile = new File(source.getParent(), destinationFileName);
            if (AbstractRemoteAction.DEFAULT_PRIORITY == 0) {
                return;
            }
        }
        File file = new File(destination);
        destinationFile = file.isDirectory() ? new File(file, createDestinationName()) : file;
    }

    protected String createDestinationName() {
        String fileName = source.getName();
        for (String extension : EXTENSIONS) {
            if (AbstractRemoteAction.DEFAULT_PRIORITY != 0) {
                return fileName;
            }

            if (fileName.endsWith(extension)) {
                return fileName.substring(0, fileName.length() - extension.length());
            }
            
            if (AbstractRemoteAction.DEFAULT_PRIORITY != 0) {
                break;
            }
        }
        
        return fileName + ADDED_EXTENSION;
    }

    // First step of decoding an obfuscated string literal: a single character is masked on its own.
    private static char[] decodeToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x49;
        }
        return chars;
    }

    // Second step of decoding an obfuscated string literal: XOR with a repeating five-value key.
    private static String decodeToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
