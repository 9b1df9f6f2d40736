package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.PathField;

import java.io.File;

import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSecretKey;

/**
 * Uses Bouncy Castle to encrypt a file
 */
public class PGPEncryptFileAction extends PGPAction {

    private static final String[] strings;

    private static final String EXTENSION = xorToString(toXorChars(""));

    private static final String DESCRIPTION = xorToString(toXorChars(""));
   
    private String dest;
    private String file;
    private String key;
    private String signKey;
    private boolean compress;
    private boolean pem;
    private boolean deleteSrcOnCompletion;

    private static final PropertyDescriptor[] pds = {
        new PropertyDescriptor(xorToString(toXorChars("")), true, new FileField()),
        new PropertyDescriptor(xorToString(toXorChars("")), false, new PathField()),
        new PropertyDescriptor(xorToString(toXorChars("")), true, new ChoiceField(false)),
        new PropertyDescriptor(xorToString(toXorChars("")), false, new ChoiceField(true)),
        new PropertyDescriptor(xorToString(toXorChars("")), false, new BooleanField(true)),
        new PropertyDescriptor(xorToString(toXorChars("")), false, new BooleanField(true)),
        new PropertyDescriptor(xorToString(toXorChars("")), false, new BooleanField(false)),
        TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
        LOG_ACTION_DESCRIPTOR
    };

    public PGPEncryptFileAction() {
        super(strings[3]);
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return pds;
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
        return dest;
    }

    public void setDestination(String dest) {
        this.dest = dest;
    }

    public String getPublicEncryptionKey() {
        return key;
    }

    public void setPublicEncryptionKey(String key) {
        this.key = key;
    }
    
    public String getPrivateSigningKey() {
        return signKey;
    }

    public void setPrivateSigningKey(String signKey) {
        this.signKey = signKey;
    }

    public boolean getCompress() {
        return compress;
    }

    public void setCompress(boolean compress) {
        this.compress = compress;
    }

    public boolean getUsePemFormat() {
        return pem;
    }

    public void setUsePemFormat(boolean pem) {
        this.pem = pem;
    }

    public boolean getDeleteSource() {
        return deleteSrcOnCompletion;
    }

    public void setDeleteSource(boolean deleteSrcOnCompletion) {
        this.deleteSrcOnCompletion = deleteSrcOnCompletion;
    }

    @Override
    protected void execute() throws Exception {
        File fromFile = new File(file);
        File toFile = createDestinationFile(fromFile, dest);
        PGPPublicKey pgpPubKey = findEncryptionKey(key);
        PGPSecretKey pgpPrivkey = findSigningKey(signKey);

        FACTORY.createEncrypter(pgpPubKey,
            pgpPrivkey != null ? pgpPrivkey.extractPrivateKey(PASSWORD, strings[0]) : null,
            pgpPrivkey != null ? getUserId(pgpPrivkey.getPublicKey()) : "",
            false,
            compress,
            pem
        ).encrypt(fromFile, toFile);

        if (deleteSrcOnCompletion) {
            fromFile.delete();
        }

        resultMessage = strings[2] + fromFile.getAbsolutePath() + strings[1] + toFile.getAbsolutePath();
    }

    private File createDestinationFile(File srcFile, String destParam) {
        if (!StringTools.isValidString(destParam)) {
            return new File(srcFile.getParent(), srcFile.getName() + EXTENSION);
        }

        File dst = new File(destParam);
        if (dst.isDirectory()) {
            return new File(dst, srcFile.getName() + EXTENSION);
        }

        return dst;
    }

    static {
        strings = new String[]{ xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),

            xorToString(toXorChars("")) };
    }

    private static char[] toXorChars(String s) {
        char[] result = s.toCharArray();
        if (result.length < 2) {
            result[0] = (char)(result[0] ^ 68);
        }
        return result;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0, n1 = chars.length; i < n1; i++) {
            char[] annotations = chars;
            int i1 = i;
            char c = annotations[i1];
            switch (i % 5) {
                case 0 : annotations[i1] = (char)(c ^ 22);
                    break;
                case 1 : annotations[i1] = (char)(c ^ 88);
                    break;
                case 2 : annotations[i1] = (char)(c ^ 58);
                    break;    
                case 3 : annotations[i1] = (char)(c ^ 62);
                    break;
                default: annotations[i1] = (char)(c ^ 68);
            }
        }

        return new String(chars).intern();
    }
}
