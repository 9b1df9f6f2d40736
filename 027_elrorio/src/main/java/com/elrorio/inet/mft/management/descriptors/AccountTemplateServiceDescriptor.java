package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.subsystems.CredentialEncoder;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.Assert;

import java.util.Arrays;

public class AccountTemplateServiceDescriptor implements ServiceDescriptor {

	public static final AccountTemplate DEFAULT_TEMPLATE;

	private AccountTemplate[] templates;

	private static final String[] messages = {
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
	};

	static {
		DEFAULT_TEMPLATE = createDefaultTemplate();
	}


	private static AccountTemplate createDefaultTemplate() {
		String source = CredentialEncoder.prefix +
			messages[0] +
			CredentialEncoder.middle +
			"" +
			CredentialEncoder.suffix;
		AccountTemplate template =
			new AccountTemplate(messages[1], new VirtualFileDescriptor[] {
				new VirtualLocalFileDescriptor("", new AccessPermissions(), source, true),
			});
		template.setEnabled(true);
		template.setEmailFileTransferAllowed(true);
		template.setPasswordChangingAllowed(true);
		return template;
	}


	public AccountTemplateServiceDescriptor(AccountTemplate[] templates) {
		setTemplates(templates);
	}

	public AccountTemplateServiceDescriptor() {
		this(new AccountTemplate[] {
			createDefaultTemplate(),
		});
	}

	public AccountTemplate[] getTemplates() {
		return templates;
	}

	public void setTemplates(AccountTemplate[] templates) {
		Assert.notNull(templates);
		this.templates = templates;
	}


	public String toString() {
		return messages[2] +
			Arrays.toString(templates) +
			'}';
	}

    private static char[] toXorChars(String source) {
        char[] chars = source.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x14;
        }
        return chars;
    }

    // XORs the characters with a repeating five-character key
    private static String decode(char[] in) {
        String key = "8\\\u000C>\u0014";
        int total = in.length, kLength = key.length();
        for (int i = 0; i < total; i++) {
            in[i] ^= key.charAt(i % kLength);
        }
        return new String(in).intern();
    }

}
