package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.subsystems.TextReplacements;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.Assert;

import java.util.Arrays;

public class AccountTemplateServiceDescriptor implements ServiceDescriptor{

    public static final AccountTemplate DEFAULT_TEMPLATE;
    private AccountTemplate[] templates;

    private final static String strings[] = {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };

    // built after the strings above are initialized
    static {
        DEFAULT_TEMPLATE = createDefaultTemplate();
    }

    private static AccountTemplate createDefaultTemplate(){
        String rootDir = TextReplacements.cwdMarker + strings[1] + TextReplacements.userMarker + "" + TextReplacements.homeMarker;
        AccountTemplate template = new AccountTemplate(strings[0], new VirtualFileDescriptor[]{new VirtualLocalFileDescriptor("", new AccessPermissions(), rootDir, true)});
        template.setEnabled(true);
        template.setEmailFileTransferAllowed(true);
        template.setPasswordChangingAllowed(true);
        return template;
    }

    public AccountTemplateServiceDescriptor(AccountTemplate[] templates) {
        setTemplates(templates);
    }

    public AccountTemplateServiceDescriptor() {
        this(new AccountTemplate[]{createDefaultTemplate()});
    }

    public AccountTemplate[] getTemplates() {
        return templates;
    }

    public void setTemplates(AccountTemplate[] templates) {
        Assert.notNull(templates);
        this.templates = templates;
    }

    ///CLOVER:OFF
    @Override
    public String toString() {
        return strings[2] + Arrays.toString(templates) + '}';
    }
    ///CLOVER:ON

	private static char[] toChars(String string) {
		char chars[] = string.toCharArray();
		if (chars.length < 2) chars[0] ^= 0x77;
		return chars;
	}

	private static String decode(char chars[]) {
		char[] cs = chars;
		int len = chars.length;
		for (int i = 0; len > i; ++i) {
			char c = cs[i];
			int mask;
			switch (i % 5) {
				case 0:
					mask = 56;
					break;
				case 1:
					mask = 98;
					break;
				case 2:
					mask = 86;
					break;
				case 3:
					mask = 34;
					break;
				default:
					mask = 119;
					break;
			}
			cs[i] = (char) (c ^ mask);
		}

		return new String(cs).intern();
	}
}
