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

	private final static String DESCRIPTION;
	private final static PropertyDescriptor[] DESCRIPTORS;

	static {
		DESCRIPTION = decode(toChars(""));

		DESCRIPTORS = new PropertyDescriptor[]{
			new PropertyDescriptor(decode(toChars("")), true, new FileField()),
			new PropertyDescriptor(decode(toChars("")), false, new PathField()),
			new PropertyDescriptor(decode(toChars("")), false, new ChoiceField(true)),
			new PropertyDescriptor(decode(toChars("")), false, new ChoiceField(true)),
			new PropertyDescriptor(decode(toChars("")), false, new BooleanField(false)),
			TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
			LOG_ACTION_DESCRIPTOR
		};
	}

	private static final String[] EXTENSIONS = new String[]{
		decode(toChars("")),
		decode(toChars(""))
	};
	private static final String ADDED_EXTENSION = decode(toChars(""));

	private String file;
	private String destination;
	private String privateDecryptionKey;
	private String verificationKey;
	private boolean deleteSource;

	public PGPDecryptFileAction() {
		super(decode(toChars("")));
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

	public void setPrivateDecryptionKey(String privateKey) {
		this.privateDecryptionKey = privateKey;
	}

	public String getVerificationKey() {
		return verificationKey;
	}

	public void setVerificationKey(String publicKey) {
		this.verificationKey = publicKey;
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
		PGPSecretKeyRing privateDecryptionKeyRing = findDecryptionKeys(privateDecryptionKey);
		PGPPublicKeyRing verificationKeyRing = findVerificationKeys(verificationKey);
		FACTORY.createDecrypter(privateDecryptionKeyRing, PASSWORD, verificationKeyRing).decrypt(source, dest);
		if (deleteSource) {
			source.delete();
		}
		resultMessage = decode(toChars("")) + source.getAbsolutePath() + decode(toChars("")) + dest.getAbsolutePath();
	}
	
	private File createDestinationFile(File source, String destination) {
		if (!StringTools.isValidString(destination)) {
			return new File(source.getParent(), adjustExtension(source.getName()));
		}
		
		File f = new File(destination);
		return f.isDirectory() ? new File(f, adjustExtension(source.getName())) : f;
	}

	private String adjustExtension(String fileName) {
		boolean ee = AbstractRemoteAction.earlyExit;
		
		for (int i = 0; i < EXTENSIONS.length; i++) {
			String extension = EXTENSIONS[i];
			if (fileName.endsWith(extension)) {
				return fileName.substring(0, fileName.length() - extension.length());
			}
			else if (ee) {
				break;
			}
		}
		
		return fileName + ADDED_EXTENSION;
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		
		if (chars.length < 2) {
			chars[0] ^= 78;
		}
		
		return chars;
	}

	private static String decode(char[] chars) {
		for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
			chars[i] ^= i % 5 == 0 ? 47 : i % 5 == 1 ? 109 : i % 5 == 2 ? 90 : i % 5 == 3 ? 76 : 78;
		}
		return new String(chars).intern();
	}

}
