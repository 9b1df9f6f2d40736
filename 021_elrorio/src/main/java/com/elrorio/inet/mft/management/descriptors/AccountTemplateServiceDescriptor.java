package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.AccountTemplatesProvider;
import com.elrorio.inet.mft.AccountTemplatesReceiver;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;

public class AccountTemplateServiceDescriptor implements ServiceDescriptor, AccountTemplatesReceiver, AccountTemplatesProvider {

    public static final AccountTemplate DEFAULT_TEMPLATE;

    private AccountTemplate[] templates;

    private static final String[] messages = {
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars(""))
    };

    // Initialized after messages, which createDefaultTemplate reads.
    static {
        DEFAULT_TEMPLATE = createDefaultTemplate();
    }

    private static
    AccountTemplate createDefaultTemplate() {
        String path = messages[0];
        AccountTemplate result = new AccountTemplate(
            messages[1],new VirtualFileDescriptor[] {
            new VirtualLocalFileDescriptor("", new AccessPermissions(), path, true)
        });

        result.setEnabled(true);
        result.setEmailFileTransferAllowed(true);
        result.setPasswordChangingAllowed(true);
        return result;
    }

    public AccountTemplateServiceDescriptor(AccountTemplate[] templates) {
        setTemplates(templates);
    }

    public AccountTemplateServiceDescriptor() {
        this(new AccountTemplate[] {createDefaultTemplate()});
    }

    public AccountTemplate[] getTemplates() {
        return templates;
    }

    public void setTemplates(AccountTemplate[] templates) {
        this.templates = templates;
    }

    @Override
    public String toString() {
        return messages[2];
    }

    private static char[] toXorChars(String encodedString) {
        char[] chars = encodedString.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 39;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating XOR key.
    private static String xorToString(char[] chars) {
        int charsLength = chars.length;
        for (int i = 0; i < charsLength; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 42;
                    break;
                case 1:
                    chars[i] ^= 41;
                    break;
                case 2:
                    chars[i] ^= 87;
                    break;
                case 3:
                    chars[i] ^= 36;
                    break;
                default:
                    chars[i] ^= 39;
                    break;
            }
        }
        return new String(chars).intern();
    }
}
