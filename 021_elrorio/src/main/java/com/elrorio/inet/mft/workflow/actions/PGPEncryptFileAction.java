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

public class PGPEncryptFileAction extends PGPAction {

	private String file;
	private String destination;
	private String publicEncryptionKey;
	private String privateSigningKey;
	private boolean compress;
	private boolean usePemFormat;
	private boolean deleteSource;
	
	private static final String DESCRIPTION;
	private static final PropertyDescriptor[] DESCRIPTORS;
	private static final String[] messages = new String[] { decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")) };
	private static final String EXTENSION = decode(toKeyedChars(""));

	static {
		DESCRIPTION = decode(toKeyedChars(""));
		DESCRIPTORS = new PropertyDescriptor[] { new PropertyDescriptor(decode(toKeyedChars("")), true, 
						new FileField()),
				new PropertyDescriptor(decode(toKeyedChars("")), false, 
						new PathField()), 
				new PropertyDescriptor(decode(toKeyedChars("")), false, 
						new ChoiceField(true)),
				new PropertyDescriptor(decode(toKeyedChars("")), false,
						new ChoiceField(true)),
				new PropertyDescriptor(decode(toKeyedChars("")), false, new BooleanField(true)),
				new PropertyDescriptor(decode(toKeyedChars("")), false, new BooleanField(true)),
				new PropertyDescriptor(decode(toKeyedChars("")), false, new BooleanField(false)),
				LOG_ACTION_DESCRIPTOR, 
		};
	}

	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		return DESCRIPTORS;
	}

	@Override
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
		File source = new File(file);
		File destinationFile = createDestinationFile(source, destination);
		PGPPublicKey encryptionKey = findEncryptionKey(publicEncryptionKey);
		PGPSecretKey signingKey = findSigningKey(privateSigningKey);
		FACTORY.createEncrypter(
				encryptionKey,
				(signingKey != null) ? signingKey.extractPrivateKey(PASSWORD, messages[1]) : null,
				(signingKey != null) ? getUserId(signingKey.getPublicKey()) : "",
				false, compress, usePemFormat)
			.encrypt(source, destinationFile);
		if (deleteSource)
			source.delete(); // delete source file...
		resultMessage = messages[0] + source.getAbsolutePath() + messages[2] + destinationFile.getAbsolutePath();
	}
	
	private File createDestinationFile(File source, String dest) {
		if (!StringTools.isValidString(dest))
			return new File(source.getParent(), source.getName()+EXTENSION);
		
		File destFile = new File(dest);
		return (destFile.isDirectory() == true) 
				? new File(destFile, source.getName()+EXTENSION)
				: destFile;
	}

	// Decodes the masked string constants
	private static char[] toKeyedChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0x1c;
		return chars;
	}

	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 18;
				break;
			case 1:
				key = 61;
				break;
			case 2:
				key = 81;
				break;
			case 3:
				key = 90;
				break;
			default:
				key = 28;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
