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

public class PGPEncryptFileAction extends PGPAction {
    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;
    private static final String EXTENSION;
    
    private String destination;
    private String file;
    private String publicEncryptionKey;
    private String privateSigningKey;
    private boolean compress;
    private boolean usePemFormat;
    private boolean deleteSource;
    private static final String[] strings;

    static
    {
        DESCRIPTION = decodeString(toScrambledChars(""));
        EXTENSION = decodeString(toScrambledChars(""));
        String[] messages = new String[3];
        messages[0] = decodeString(toScrambledChars(""));
        messages[1] = decodeString(toScrambledChars(""));
        messages[2] = decodeString(toScrambledChars(""));
        DESCRIPTORS = new PropertyDescriptor[] { new PropertyDescriptor(decodeString(toScrambledChars("")), true, new FileField()), new PropertyDescriptor(decodeString(toScrambledChars("")), false, new PathField()), new PropertyDescriptor(decodeString(toScrambledChars("")), false, new ChoiceField(true)), new PropertyDescriptor(decodeString(toScrambledChars("")), false, new ChoiceField(true)), new PropertyDescriptor(decodeString(toScrambledChars("")), false, new BooleanField(true)), new PropertyDescriptor(decodeString(toScrambledChars("")), false, new BooleanField(true)), new PropertyDescriptor(decodeString(toScrambledChars("")), false, new BooleanField(false)), LOG_ACTION_DESCRIPTOR };
        strings = messages;
    }

    public PGPEncryptFileAction() {
    }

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
        boolean stop = AbstractRemoteAction.stopFlag;
        File source = new File(file);
        File dest = createDestinationFile(source, destination);
        
        PGPPublicKey encryptionKey = findEncryptionKey(publicEncryptionKey);
        PGPSecretKey signingKey = findSigningKey(privateSigningKey);
        
        FACTORY
            .createEncrypter(encryptionKey, signingKey != null ? signingKey.extractPrivateKey(PASSWORD, strings[2]) : null, signingKey != null ? getUserId(signingKey.getPublicKey()) : "", false, compress, usePemFormat)
            .encrypt(source, dest);

        if (deleteSource) {
            source.delete();
        }
        
        resultMessage = new StringBuilder()
            .append(strings[1])
            .append(source.getAbsolutePath())
            .append(strings[0])
            .append(dest.getAbsolutePath())
            .toString();
        if (!stop) return;
        AbstractEvent.counter += 1;
    }

    private File createDestinationFile(File source, String dest) {
        if (!StringTools.isValidString(dest)) {
            return new File(source.getParent(), source.getName() + EXTENSION);
        }
        
        File destFile = new File(dest);
        if (destFile.isDirectory()) {
            destFile = new File(destFile, source.getName() + EXTENSION);
        }
        return destFile;
    }
    private static char[] toScrambledChars(String string)
    {
      char[] chars = string.toCharArray();
      if (chars.length < 2)
      {
        chars[0] = ((char)(chars[0] ^ 0x43));
      }
      return chars;
    }
    private static String decodeString(char[] chars) {
      for (int i = 0; i < chars.length; i++) {
        switch (i % 5)
        {
        case 0: 
          chars[i] = ((char)(chars[i] ^ 0x24));
          break;
        case 1: 
          chars[i] = ((char)(chars[i] ^ 0x21));
          break;
        case 2: 
          chars[i] = ((char)(chars[i] ^ 0x6E));
          break;
        case 3: 
          chars[i] = ((char)(chars[i] ^ 0x29));
          break;
        default: 
          chars[i] = ((char)(chars[i] ^ 0x43));
        }

      }
      return new String(chars).intern();
    }
}
