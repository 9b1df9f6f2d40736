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


	private static final String DESCRIPTION = xorDecode(toXorChars(""));
	private static final PropertyDescriptor[] DESCRIPTORS = {
			new PropertyDescriptor(xorDecode(toXorChars("")), true, new FileField()),
			new PropertyDescriptor(xorDecode(toXorChars("")), false, new PathField()),
			new PropertyDescriptor(xorDecode(toXorChars("")),false, new ChoiceField(true)),
			new PropertyDescriptor(xorDecode(toXorChars("")),false, new ChoiceField(true)),
			new PropertyDescriptor(xorDecode(toXorChars("")),false, new BooleanField(false)),
			TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
			LOG_ACTION_DESCRIPTOR
	};
	private static final String ADDED_EXTENSION = xorDecode(toXorChars(""));

	private static final String[] strings = {
			xorDecode(toXorChars(""))
			, xorDecode(toXorChars(""))
	};

	private String file;
	private String destination;
	private String privateDecryptionKey;
	private String verificationKey;
	private boolean deleteSource;


	/**
	 * Retrieves the collection of property descriptors that this component defines.
	 *
	 * @return the properties descriptors.
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {
		return DESCRIPTORS;
	}

	/**
	 *  Returns the component description.
	 *
	 *  @return the description String.
	 */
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

	/**
	 * Decrypts file using recipients private key and verifiers public key.
	 *
	 * @throws Exception if PGPDecryptFileAction fails during execution.
	 */
	@Override
	protected void execute() throws Exception {
		File sourceFile = new File(file);
		File destinationFile = createDestinationFile(sourceFile, destination);
		PGPSecretKeyRing ring = findDecryptionKeys(privateDecryptionKey);
		PGPPublicKeyRing keyRing = findVerificationKeys(verificationKey);
		FACTORY.createDecrypter(ring, PASSWORD, keyRing)
				.decrypt(sourceFile, destinationFile);
		if (deleteSource) {
			sourceFile.delete();
		}
		resultMessage = strings[0] + sourceFile.getAbsolutePath() + strings[1] + destinationFile.getAbsolutePath();
	}

	private File createDestinationFile(File sourceFile, String destinationName) {
		if (!StringTools.isValidString(destinationName)) {
			return new File(sourceFile.getParent(), adjustExtension(sourceFile.getName()));
		}
		File answer = new File(destinationName);
		if (answer.isDirectory()) {
			return new File(answer, adjustExtension(sourceFile.getName()));
		} else {
			return answer;
		}
	}

	private static final String[] EXTENSIONS = {
			xorDecode(toXorChars("")) ,
			xorDecode(toXorChars(""))
	};

	private String adjustExtension(String sourceName) {
		for (String extension : EXTENSIONS) {
			if (sourceName.endsWith(extension)) {
				return sourceName.substring(0, sourceName.length() - extension.length());
			}
		}
		return sourceName + ADDED_EXTENSION;
	}

	private static char[] toXorChars(String in) {
		char[] theChars = in.toCharArray();
		if(theChars.length < 2){
			theChars[0] = (char) (theChars[0] ^ 127);
		}
		return theChars;
	}

	private static String xorDecode(char[] in) {
		for(int i = 0, len=in.length; i < len; i++)
			in[i] = (char) (in[i] ^ (i%5 == 0 ? 73 : i%5 == 1 ? 106 : i%5 == 2 ? 19 : i%5 == 3 ? 105 : 127));
		return new String(in).intern();
	}

}
