package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.TemplateConsumer;
import com.elrorio.inet.mft.TemplateProvider;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;

public class AccountTemplateServiceDescriptor implements ServiceDescriptor, TemplateProvider, TemplateConsumer {
    private AccountTemplate[] templates;
    public static final AccountTemplate DEFAULT_TEMPLATE;
    private static final String[] messages = {decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    private static AccountTemplate createDefaultTemplate() {
        final String localPath = AccountTemplateServiceDescriptor.messages[2];
        final AccountTemplate defaultTemplate = new AccountTemplate(AccountTemplateServiceDescriptor.messages[1], new VirtualFileDescriptor[] { new VirtualLocalFileDescriptor("", new AccessPermissions(), localPath, true) });
        defaultTemplate.setEnabled(true);
        defaultTemplate.setEmailFileTransferAllowed(true);
        defaultTemplate.setPasswordChangingAllowed(true);
        return defaultTemplate;
    }

    public AccountTemplateServiceDescriptor(final AccountTemplate[] templates) {
        this.setTemplates(templates);
    }

    public AccountTemplateServiceDescriptor() {
        this(new AccountTemplate[] { createDefaultTemplate() });
    }

    public AccountTemplate[] getTemplates() {
        return this.templates;
    }

    public void setTemplates(final AccountTemplate[] templates) {
        this.templates = templates;
    }

    @Override
    public String toString() {
        return AccountTemplateServiceDescriptor.messages[0];
    }

    private static char[] decodeChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            final char[] chars = charArray;
            final int first = 0;
            chars[first] ^= 'Q';
        }
        return charArray;
    }

    // Decodes an obfuscated string literal with a repeating XOR key.
    private static String decodeString(final char[] encoded) {
        int length = encoded.length;
        int i = 0;
        int key;
        char[] chars;
        for (char[] source = chars = encoded; length > i; chars[i] = (char)(source[i] ^ key), ++i, source = chars) {
            switch (i % 5) {
                case 0: {
                    key = 11;
                    continue;
                }
                case 1: {
                    key = 19;
                    continue;
                }
                case 2: {
                    key = 89;
                    continue;
                }
                case 3: {
                    key = 108;
                    continue;
                }
                default: {
                    key = 81;
                    continue;
                }
            }
        }
        return new String(chars).intern();
    }

    static {
        DEFAULT_TEMPLATE = createDefaultTemplate();
    }
}
