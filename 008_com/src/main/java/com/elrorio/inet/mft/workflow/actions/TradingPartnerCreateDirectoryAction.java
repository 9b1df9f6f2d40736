package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;

public class TradingPartnerCreateDirectoryAction extends AbstractTradingPartnerAction {

    protected static final String DESCRIPTION;
    protected static final PropertyDescriptor[] DESCRIPTORS;
    protected String remoteDirectory;
    private static final String[] strings;

    static {
        String[] decoded = new String[2];
        DESCRIPTION = decodeXor(toXorChars(""));
        decoded[0] = decodeXor(toXorChars(""));
        decoded[1] = decodeXor(toXorChars(""));
        strings = decoded;
        DESCRIPTORS = new PropertyDescriptor[]{
                TradingPartnerCreateDirectoryAction.PARTNER_DESCRIPTOR,
                new PropertyDescriptor(decodeXor(toXorChars("")), new StringField(), true, false) ,
                TradingPartnerCreateDirectoryAction.DEBUG_FILE_DESCRIPTOR, TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR,
        };
    }

    public TradingPartnerCreateDirectoryAction() {
        super(strings[1]);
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

    @Override
    protected void execute()
            throws Exception {
        init();
        createRemoteDirectory();
        setResultMessage();
    }

    protected void init()
            throws Exception {
        initClient();
    }

    protected void createRemoteDirectory()
            throws Exception {
        try {
            connect();
            client.makeDirRecursive(remoteDirectory);
        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        resultMessage = String.format(strings[0], remoteDirectory);
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (((int) chars[0]) ^ 0x5F);
        return chars;
    }

    // Reverses the XOR obfuscation of the string constants.
    private static String decodeXor(char[] encoded) {
        for (int i = 0 , len = encoded.length; i < len; ++i)
            encoded[i] = (char) (encoded[i] ^ (i % 5 == 0 ? 0x2B : i % 5 == 1 ? 0x0B : i % 5 == 2 ? 'o' : i % 5 == 3 ? 'r' : 0x5F));
        return new String(encoded).intern();
    }

}
