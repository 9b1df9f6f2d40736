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

	protected static final String DESCRIPTION = decodeXor(toXorChars(""));       
	
	protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
	    new PropertyDescriptor(decodeXor(toXorChars("")), new FileField(), true, false),
	    new PropertyDescriptor(decodeXor(toXorChars("")), new PathField(), false, false),
	    new PropertyDescriptor(decodeXor(toXorChars("")), new ChoiceField(true), false, false),
	    new PropertyDescriptor(decodeXor(toXorChars("")), new ChoiceField(true), false, false), 
	    new PropertyDescriptor(decodeXor(toXorChars("")), new BooleanField(false), false, false),
	    TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
	    LOG_ACTION_DESCRIPTOR
	};
    protected static final String[] EXTENSIONS = new String[]{decodeXor(toXorChars("")), decodeXor(toXorChars(""))};
	protected static final String ADDED_EXTENSION = decodeXor(toXorChars(""));

	protected String file;
	protected String destination;
	protected String privateDecryptionKey;
	protected String verificationKey;
	protected boolean deleteSource;

	protected File source;
	protected File destinationFile;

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

	protected void init(){
		source = new File(file);
		initDestinationFile();
	}

	protected void decrypt() throws Exception {
		PGPSecretKeyRing decryptionKeyRing = findDecryptionKeys(privateDecryptionKey);
		PGPPublicKeyRing verificationKeyRing = findVerificationKeys(verificationKey);

		FACTORY.createDecrypter(decryptionKeyRing, PASSWORD, verificationKeyRing).decrypt(source, destinationFile);
	}

	protected void deleteSource(){
		source.delete();
	}

	protected void setResultMessage(){
		resultMessage = String.format(strings[1], source.getAbsolutePath(), destinationFile.getAbsolutePath());
	}

	protected void initDestinationFile(){
		if (!StringTools.isValidString(destination)) {
			String destinationName = createDestinationName();
			destinationFile = new File(source.getParent(), destinationName);
			if (!AbstractRemoteAction.fallThroughFlag) return;
		}

		File f = new File(destination);
		destinationFile = (f.isDirectory() ? new File(f, createDestinationName()) : f);
	}

	protected String createDestinationName(){
	    boolean fallThrough = AbstractRemoteAction.fallThroughFlag;
	    
	    String sourceName = source.getName();
		String[] exts = EXTENSIONS;
		int len = exts.length;
        int j = 0;
        while (j < len) {
            String extension = exts[j];
            if (sourceName.endsWith(extension)) {
                return sourceName.substring(0, sourceName.length() - extension.length());
            }
            
            j++;
            
            if (fallThrough) break;
        }
        
		return sourceName + ADDED_EXTENSION;
	}

	private static char[] toXorChars(String s) {
        char[] x = s.toCharArray();
        if (x.length < 2) {
            x[0] ^= 'Y';
        }
        return x;
    }
    
    // Decodes an obfuscated string literal with a repeating five-character XOR key
    private static String decodeXor(char[] x) { 
        int len = x.length;
        for (int i = 0; i < len; i++) {
            x[i] = (char) (x[i] ^ "{\u001FNxY".charAt(i % 5));
        }
        return new String(x).intern();
    }

    private static final String[] strings = new String[] {
		// 0
		decodeXor(toXorChars("")),
		// 1
		decodeXor(toXorChars("")),
    };
}
