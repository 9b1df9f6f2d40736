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

	protected static final String DESCRIPTION = decodeXor(toXorChars(""));

	protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
	    new PropertyDescriptor(decodeXor(toXorChars("")), new FileField(), true, false),
	    new PropertyDescriptor(decodeXor(toXorChars("")), new PathField(), false, false),
	    new PropertyDescriptor(decodeXor(toXorChars("")), new ChoiceField(false), true, false),
	    new PropertyDescriptor(decodeXor(toXorChars("")), new ChoiceField(true), false, false),
	    new PropertyDescriptor(decodeXor(toXorChars("")), new BooleanField(true), false, false),
	    new PropertyDescriptor(decodeXor(toXorChars("")), new BooleanField(true), false, false),
	    new PropertyDescriptor(decodeXor(toXorChars("")), new BooleanField(false), false, false),
	    TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
	    LOG_ACTION_DESCRIPTOR
	};
	protected static final String EXTENSION = decodeXor(toXorChars(""));

	protected String destination;
	protected String file;
	protected String publicEncryptionKey;
	protected String privateSigningKey;
	protected boolean compress;
	protected boolean usePemFormat;
	protected boolean deleteSource;

	protected File source;
	protected File destinationFile;

	public PGPEncryptFileAction() {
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

	public void setPublicEncryptionKey(String publicEncryptionKey) {
		this.publicEncryptionKey = publicEncryptionKey;
	}

	public void setPrivateSigningKey(String privateSigningKey) {
		this.privateSigningKey = privateSigningKey;
	}

	public void setCompress(boolean compress) {
		this.compress = compress;
	}

	public void setUsePemFormat(boolean usePemFormat) {
		this.usePemFormat = usePemFormat;
	}

	public void setDeleteSource(boolean deleteSource) {
		this.deleteSource = deleteSource;
	}

	@Override
	protected void execute() throws Exception {
		init();
		encrypt();
		if(deleteSource){
			deleteSource();
		}
		setResultMessage();
	}

	protected void init(){
		source = new File(file);
		initDestinationFile();
	}

	protected void encrypt() throws Exception {
		PGPPublicKey rsaPublicKey = findEncryptionKey(publicEncryptionKey);
		PGPSecretKey signingKey = findSigningKey(privateSigningKey);
		PGPPrivateKey privateKey = signingKey != null ? signingKey.extractPrivateKey(PASSWORD, strings[1]) : null;

		String keyId = signingKey != null ? getUserId(signingKey.getPublicKey()) : "";
		FACTORY.createEncrypter(rsaPublicKey, privateKey, keyId, false, compress, usePemFormat)
				.encrypt(source, destinationFile);
	}

	protected void deleteSource(){
		source.delete();
	}

	protected void setResultMessage(){
		resultMessage = String.format(strings[2], source.getAbsolutePath(), destinationFile.getAbsolutePath());
	}

	protected void initDestinationFile(){
		if (!StringTools.isValidString(destination)) {
			String destinationName = source.getName() + EXTENSION;
			destinationFile = new File(source.getParent(), destinationName);
			if (!AbstractRemoteAction.fallThroughFlag) return;
		}

		File f = new File(destination);
		destinationFile = f.isDirectory() ? new File(f, source.getName() + EXTENSION) : f;
	}

	private static char[] toXorChars(String s) {
        char[] x = s.toCharArray();
        if (x.length < 2) {
            x[0] ^= '~';
        }
        return x;
    }
    
    // Decodes an obfuscated string literal with a repeating five-character XOR key
    private static String decodeXor(char[] x) { 
        int len = x.length;
        for (int i = 0; i < len; i++) {
            x[i] = (char) (x[i] ^ "\u001D\u0011A}~".charAt(i % 5));
        }
        return new String(x).intern();
    }

    private static final String[] strings = new String[] {
		// 0
		decodeXor(toXorChars("")),
		// 1
		decodeXor(toXorChars("")),
		// 2
		decodeXor(toXorChars("")),
    };
}
