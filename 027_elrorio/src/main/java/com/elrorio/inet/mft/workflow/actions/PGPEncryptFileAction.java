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
    
    private static final String EXTENSION  = xorDecode(toXorChars(""));
    private static final String DESCRIPTION = xorDecode(toXorChars(""));
    private static final String[] strings = new String[] { xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")) };
    
    private String destination;
    private String file;
    private String privateSigningKey;
    private String publicEncryptionKey;
    private boolean compress;
    private boolean usePemFormat;
    private boolean deleteSource;
    
    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
            new PropertyDescriptor(xorDecode(toXorChars("")), true, new FileField()),
            new PropertyDescriptor(xorDecode(toXorChars("")), false, new PathField()),
            new PropertyDescriptor(xorDecode(toXorChars("")), false, new ChoiceField(true)),
            new PropertyDescriptor(xorDecode(toXorChars("")), false, new ChoiceField(true)),
            new PropertyDescriptor(xorDecode(toXorChars("")), false, new BooleanField(true)),
            new PropertyDescriptor(xorDecode(toXorChars("")), false, new BooleanField(true)),
            new PropertyDescriptor(xorDecode(toXorChars("")), false, new BooleanField(false)),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR};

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
        File sourceFile = new File(file);
        File destinationFile = createDestinationFile(sourceFile, destination);
        
        PGPPublicKey publicKey = findEncryptionKey(publicEncryptionKey);
        PGPSecretKey secretKey = findSigningKey(privateSigningKey);
        PGPPrivateKey privateKey = secretKey != null ? secretKey.extractPrivateKey(PASSWORD, strings[0]) : null;
        String identity = secretKey != null ? getUserId(secretKey.getPublicKey()) : "";
        
        FACTORY
            .createEncrypter(publicKey, privateKey, identity, false, compress, usePemFormat)
            .encrypt(sourceFile, destinationFile);
        
        if (deleteSource) {
            sourceFile.delete();
        }
        
        this.resultMessage = strings[2] + sourceFile.getAbsolutePath() + strings[1] + destinationFile.getAbsolutePath();
    }

    private File createDestinationFile(File sourceFile, String destination) {
        if (!StringTools.isValidString(destination)) {
            return new File(sourceFile.getParent(), sourceFile.getName() + EXTENSION);
        }
        File destinationFile = new File(destination);
        return destinationFile.isDirectory() ? new File(destinationFile, sourceFile.getName() + EXTENSION) : destinationFile;
    }
    
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        
        if (chars.length < 2) {
            chars[0] ^= 21;
        }
        
        return chars;
    }
    
    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String xorDecode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 81;
                break;
                    
            case 1:
                key = 98;
                break;
                    
            case 2:
                key = 36;
                break;
                    
            case 3:
                key = 100;
                break;
                    
            default:
                key = 21;
                break;
            }
            
            chars[i] ^= key;
        }
        
        return new String(chars).intern();
    }
}
