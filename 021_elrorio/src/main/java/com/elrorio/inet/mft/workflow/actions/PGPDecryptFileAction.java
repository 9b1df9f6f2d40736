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

	private String file;
	private String destination;
	private String privateDecryptionKey;
	private String verificationKey;
	private boolean deleteSource;

	private static final String DESCRIPTION;
	private static final PropertyDescriptor[] DESCRIPTORS;
	private static final String[] messages = new String[] { decode(toKeyedChars("")), decode(toKeyedChars("")) };
	private static final String[] EXTENSIONS = new String[] { decode(toKeyedChars("")), decode(toKeyedChars("")) };
	private static final String ADDED_EXTENSION = decode(toKeyedChars(""));

	static {
		DESCRIPTION = decode(toKeyedChars(""));
		DESCRIPTORS = new PropertyDescriptor[] { 
				new PropertyDescriptor(decode(toKeyedChars("")), true, new FileField()),
				new PropertyDescriptor(decode(toKeyedChars("")), false, new PathField()), 
				new PropertyDescriptor(decode(toKeyedChars("")), false, new ChoiceField(true)),
				new PropertyDescriptor(decode(toKeyedChars("")), false, new ChoiceField(true)),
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
		File destinationFile = createDestinationFile(source, destination);
		PGPSecretKeyRing secretKey = findDecryptionKeys(privateDecryptionKey);
		PGPPublicKeyRing publicKey = findVerificationKeys(verificationKey);
		FACTORY.createDecrypter(secretKey, PASSWORD, publicKey)
				.decrypt(source, destinationFile);
		if (deleteSource)
			source.delete();
		resultMessage = messages[1] + source.getAbsolutePath() + messages[0] + destinationFile.getAbsolutePath();
	}
	
	private File createDestinationFile(File source, String dest) {
		if (!StringTools.isValidString(dest))
			return new File(source.getParent(), adjustExtension(source.getName()));
		
		File destFile = new File(dest);
		return (destFile.isDirectory() == true) 
				? new File(destFile, adjustExtension(source.getName()))
				: destFile;
	}
	
	private String adjustExtension(String fileName) {
		for (int i = 0; i < EXTENSIONS.length; i++) {
			String extension = EXTENSIONS[i];
			if (fileName.endsWith(extension))
				return fileName.substring(0, fileName.length()-extension.length());
		}
		
		return fileName + ADDED_EXTENSION;
	}

	// Decodes the masked string constants
	private static char[] toKeyedChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0x60;
		return chars;
	}

	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 40;
				break;
			case 1:
				key = 9;
				break;
			case 2:
				key = 117;
				break;
			case 3:
				key = 66;
				break;
			default:
				key = 96;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
