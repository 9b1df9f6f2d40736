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

    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;
    private static final String[] EXTENSIONS;
    private static final String ADDED_EXTENSION;

    private String file;
    private String destination;
    private String privateDecryptionKey;
    private String verificationKey;
    private boolean deleteSource;
    private static final String[] strings;

    static
    {
        DESCRIPTION = decodeString(toScrambledChars(""));
        ADDED_EXTENSION = decodeString(toScrambledChars(""));
        String[] messages = new String[2];
        messages[0] = decodeString(toScrambledChars(""));
        messages[1] = decodeString(toScrambledChars("")); DESCRIPTORS = new PropertyDescriptor[] { new PropertyDescriptor(decodeString(toScrambledChars("")), true, new FileField()), new PropertyDescriptor(decodeString(toScrambledChars("")), false, new PathField()), new PropertyDescriptor(decodeString(toScrambledChars("")), false, new ChoiceField(true)), new PropertyDescriptor(decodeString(toScrambledChars("")), false, new ChoiceField(true)), new PropertyDescriptor(decodeString(toScrambledChars("")), false, new BooleanField(false)), LOG_ACTION_DESCRIPTOR };
        EXTENSIONS = new String[] { decodeString(toScrambledChars("")), decodeString(toScrambledChars("")) };
        strings = messages;
    }

    public PGPDecryptFileAction() {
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
        
        PGPSecretKeyRing decryptionRing = findDecryptionKeys(privateDecryptionKey);
        PGPPublicKeyRing signingRing = findVerificationKeys(verificationKey);
        FACTORY
            .createDecrypter(decryptionRing, PASSWORD, signingRing)
            .decrypt(source, dest);

        if (deleteSource) {
            source.delete();
        }
        
        resultMessage = new StringBuilder()
            .append(strings[0])
            .append(source.getAbsolutePath())
            .append(strings[1])
            .append(dest.getAbsolutePath())
            .toString();
    }

    private File createDestinationFile(File source, String dest) {
        if (!StringTools.isValidString(dest)) {
            return new File(source.getParent(), adjustExtension(source.getName()));
        }
        
        File destFile = new File(dest);
        if (destFile.isDirectory()) {
            destFile = new File(destFile, adjustExtension(source.getName())); 
        }
        return destFile;
    }

    private String adjustExtension(String name) {
        boolean stop = AbstractRemoteAction.stopFlag;
        for (int i = 0; i < EXTENSIONS.length; i++) {
            String extension = EXTENSIONS[i];
            if (name.endsWith(extension)) {
                return name.substring(0, name.length() - extension.length());
            }
            if (stop) break;
        }
        return name + ADDED_EXTENSION;
    }
    private static char[] toScrambledChars(String string)
    {
      char[] chars = string.toCharArray();
      if (chars.length < 2)
      {
        chars[0] = ((char)(chars[0] ^ 0x41));
      }
      return chars;
    }
    private static String decodeString(char[] chars) {
      for (int i = 0; i < chars.length; i++) {
        switch (i % 5)
        {
        case 0: 
          chars[i] = ((char)(chars[i] ^ 0x28));
          break;
        case 1: 
          chars[i] = ((char)(chars[i] ^ 0x1E));
          break;
        case 2: 
          chars[i] = ((char)(chars[i] ^ 0x22));
          break;
        case 3: 
          chars[i] = ((char)(chars[i] ^ 0x66));
          break;
        default: 
          chars[i] = ((char)(chars[i] ^ 0x41));
        }

      }
      return new String(chars).intern();
    }
}
