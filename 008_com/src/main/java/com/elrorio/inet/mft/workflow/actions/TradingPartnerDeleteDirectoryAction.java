package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;

public class TradingPartnerDeleteDirectoryAction extends AbstractTradingPartnerAction {
    protected static final String DESCRIPTION = decodeXor(toXorChars(""));
    protected static final PropertyDescriptor[] DESCRIPTORS;
    static {
        resolvedStrings = new String[]{decodeXor(toXorChars("")), decodeXor(toXorChars(""))};
        DESCRIPTORS = new PropertyDescriptor[]{
        PARTNER_DESCRIPTOR,
        new PropertyDescriptor(decodeXor(toXorChars("")), new StringField(), true, false),
        new PropertyDescriptor(decodeXor(toXorChars("")), new BooleanField(true), false, false),
        PASSIVE_MODE_DESCRIPTOR,
        DEBUG_FILE_DESCRIPTOR,
        TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
        LOG_ACTION_DESCRIPTOR
    };}

    protected String remoteDirectory;
    protected boolean recursive;

    public TradingPartnerDeleteDirectoryAction() {
        super(resolvedStrings[1]);
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        Assert.isValidString(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
    }

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    @Override
    protected void execute() throws Exception {
        init();
        deleteRemoteDirectory();
        setResultMessage();
    }

    protected void init() throws Exception {
        initClient();
    }

    protected void deleteRemoteDirectory() throws Exception {
        try {
            connect();
            client.deleteDir(remoteDirectory, recursive);

        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        resultMessage = String.format(resolvedStrings[0], new Object[] {remoteDirectory});
    }

    private static final String[] resolvedStrings;

    // Prepares an obfuscated literal for decoding; single-character literals get an extra XOR.
    private static char[] toXorChars(String value) {
        char[] chars;
        if ((chars = value.toCharArray()).length <= 1) {
            int first = chars[0];
            chars[0] = (char)(first ^ 62);
        }

        return chars;
    }

    // Decodes an obfuscated literal with a repeating five-value XOR key.
    private static String decodeXor(char[] chars) {
        int length = chars.length;

        for(int i = 0; length > i; ++i) {
            int current = chars[i];
            char key;
            switch(i % 5) {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 62;
                    break;
            }

            chars[i] = (char)(key ^ current);
        }

        return new String(chars).intern();
    }
}
