package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.TemplateListRequest;
import com.elrorio.inet.mft.TemplateSource;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;

public class AccountTemplateServiceDescriptor implements ServiceDescriptor, TemplateSource, TemplateListRequest
{
	public static final AccountTemplate DEFAULT_TEMPLATE;

	private AccountTemplate[] templates;

	private static final String[] messages = { 
		decryptString(stringToChars("")), decryptString(stringToChars("")),//$NON-NLS-2$
		decryptString(stringToChars(""))
	};
	
	static
	{
		DEFAULT_TEMPLATE = createDefaultTemplate();
	}

	private static AccountTemplate createDefaultTemplate()
	{
		
		final String localPath = messages[0];
		AccountTemplate result = new AccountTemplate(messages[1],
			new VirtualFileDescriptor[] { new VirtualLocalFileDescriptor("", new AccessPermissions(), localPath, true) }
		);
		
		result.setEnabled(true);
		result.setEmailFileTransferAllowed(true);
		result.setPasswordChangingAllowed(true);
		
		return result;
	}

	public AccountTemplateServiceDescriptor(AccountTemplate[] templates)
	{
		setTemplates(templates);
	}

	public AccountTemplateServiceDescriptor()
	{
		this(new AccountTemplate[] { createDefaultTemplate() });
	}

	public AccountTemplate[] getTemplates()
	{
		return templates;
	}

	public void setTemplates(AccountTemplate[] templates)
	{
		this.templates = templates;
	}

	public String toString()
	{
		return messages[2];
	}

	private static char[] stringToChars(String string)
	{
		char[] charArray = string.toCharArray();
		if (charArray.length < 2)
			charArray[0] ^= 77;
		return charArray;
	}

	// Reverses the XOR obfuscation of string constants
	private static String decryptString(char[] source)
	{
		for (int i = 0, length = source.length; i < length; i++)
			source[i] ^= ((i % 5) == 0) ? 90 : (((i % 5) == 1) ? 26 : (((i % 5) == 2) ? 52 : (((i % 5) == 3) ? 49 : 77)));
		return (new String(source)).intern();
	}
}
