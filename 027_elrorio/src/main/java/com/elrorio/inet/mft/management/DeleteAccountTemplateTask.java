package com.elrorio.inet.mft.management;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public final class DeleteAccountTemplateTask
    extends AbstractManagementTask {

    private final String domain;
    private final String templateName;

    private static final String managerKey;

    static {
        managerKey = decode(keyChars(""));
    }

    public DeleteAccountTemplateTask(EventContext context, String domain, String templateName) {
        super(context);

        Assert.notNull(domain);
        this.domain = domain;

        Assert.notNull(templateName);
        this.templateName = templateName;
    }

    @Override
    protected void execute()
            throws Exception {
        Manager manager = (Manager)Registry.get(managerKey);
        manager.deleteAccountTemplate(domain, templateName);
    }

    private static char[] keyChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 97;
        }

        return chars;
    }

    // XOR-decodes the key characters with a repeating five-value mask
    private static String decode(char[] input) {
        char[] chars = input;
        int length = input.length;

        for(int index = 0; length > index; ++index) {
            input = chars;
            char current = chars[index];
            int mask;
            switch(index % 5) {
                case 0:
                    mask = 23;
                    break;
                case 1:
                    mask = 5;
                    break;
                case 2:
                    mask = 80;
                    break;
                case 3:
                    mask = 72;
                    break;
                default:
                    mask = 97;
            }

            input[index] = (char)(current ^ mask);
            length = chars.length;
        }

        return (new String(chars)).intern();
    }

}
