package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.PathField;
import com.elrorio.util.StringTools;

import java.io.File;

import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

public class PGPDecryptFileAction extends PGPAction
{
	//##################################################
	//## Instance Fields
	//##################################################

	protected String file;
	protected String destination;
	protected String privateDecryptionKey;
	protected String verificationKey;
	protected boolean deleteSource;

	protected File source;
	protected File destinationFile;

	//##################################################
	//## Constants
	//##################################################

	protected static final String DESCRIPTION = decodeString(deobfuscateChars(""));
	protected static final String ADDED_EXTENSION = decodeString(deobfuscateChars(""));
	private static final String[] strings = {
			decodeString(deobfuscateChars("")),
			decodeString(deobfuscateChars("")),
			decodeString(deobfuscateChars("")),
			decodeString(deobfuscateChars("")),
			decodeString(deobfuscateChars("")),
			decodeString(deobfuscateChars("")),
			decodeString(deobfuscateChars(""))
	};
	protected static final PropertyDescriptor[] DESCRIPTORS = {
			new PropertyDescriptor(strings[6], new FileField(), true, false),
			new PropertyDescriptor(strings[4], new PathField(), false, false),
			new PropertyDescriptor(strings[3], new PGPAction.PgpSecretKeyField(), false, false),
			new PropertyDescriptor(strings[2], new PGPAction.PgpPublicKeyField(), false, false),
			new PropertyDescriptor(strings[5], new BooleanField(false), false, false),
			ACTION_PRIORITY_DESCRIPTOR,
			TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
			LOG_ACTION_DESCRIPTOR
	};
	protected static final String[] EXTENSIONS = {
			decodeString(deobfuscateChars("")),
			decodeString(deobfuscateChars(""))
	};

	//##################################################
	//## Constructors
	//##################################################

	public PGPDecryptFileAction()
	{
		super(strings[0]);
	}

	//##################################################
	//## Properties
	//##################################################

	public PropertyDescriptor[] getPropertyDescriptors()
	{
		return DESCRIPTORS;
	}

	public String getDescription()
	{
		return DESCRIPTION; 
	}

	public void setFile(String file)
	{
		this.file = file;
	}

	public void setDestination(String destination)
	{
		this.destination = destination;
	}

	public void setPrivateDecryptionKey(String privateDecryptionKey)
	{
		this.privateDecryptionKey = privateDecryptionKey;
	}	
	
	public void setVerificationKey(String verificationKey)
	{
		this.verificationKey = verificationKey;
	}

	public void setDeleteSource(boolean deleteSource)
	{
		this.deleteSource = deleteSource;
	}

	//##################################################
	//## Methods of AbstractAction
	//##################################################

	@Override
	protected void execute() throws Exception
	{
		init();
		decrypt();

		if(deleteSource)
			deleteSource();

		setResultMessage();
	}

	//##################################################
	//## Instance Methods
	//##################################################

	protected void init()
	{
		source = new File(file);

		initDestinationFile();
	}

	protected void decrypt() throws Exception
	{
		PGPSecretKeyRing privateDecryptionRing = findDecryptionKeys(privateDecryptionKey);
        PGPPublicKeyRing verificationRing = findVerificationKeys(verificationKey);
		FACTORY.createDecrypter(privateDecryptionRing, PASSWORD, verificationRing).decrypt(source, destinationFile);
	}

	protected void deleteSource()
	{
		source.delete();
	}

	protected void setResultMessage()
	{
		resultMessage = String.format(strings[1], source.getAbsolutePath(), destinationFile.getAbsolutePath());
	}

	protected void initDestinationFile()
	{
		if(!StringTools.hasText(destination))
		{
			String name = createDestinationName();
			destinationFile = new File(source.getParent(), name);
		}
		else
		{
			File file = new File(destination);

			if(file.isDirectory())
				destinationFile = new File(file, createDestinationName());
			else
				destinationFile = file;
		}		
	}

	protected String createDestinationName()
	{
		String name = source.getName();

		for(String extension : EXTENSIONS)
			if(name.endsWith(extension))
				return name.substring(0, name.length() - extension.length());

		return name + ADDED_EXTENSION;
	}

	//##################################################
	//## Static Methods
	//##################################################

	// Decodes a constant string: each char is XORed with a repeating five-value key
	private static String decodeString(final char[] chars)
	{
		int i = 0;

		do
		{
			int key;

			switch(i % 5)
			{
				case 0:
					key = 34;
					break;
				case 1:
					key = 100;
					break;
				case 2:
					key = 104;
					break;
				case 3:
					key = 36;
					break;
				default:
					key = 35;
					break;
			}

			chars[i] ^= key;
			i++;
		}
		while(i < chars.length);

		return new String(chars).intern();
	}
	
	private static char[] deobfuscateChars(final String input)
	{
		final char[] in = input.toCharArray();

		// Single-character strings get an extra XOR on their only char
		if(in.length < 2)
			in[0] ^= 0x23;

		return in;
	}
}
