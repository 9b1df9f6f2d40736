package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.Wildcard;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.regex.ExpressionType;

public class TradingPartnerDeleteFileAction extends AbstractTradingPartnerAction {
    protected static final String DESCRIPTION = decodeXor(toXorChars(""));
    protected static final PropertyDescriptor[] DESCRIPTORS;
    static {
        resolvedStrings = new String[]{decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars(""))};
        DESCRIPTORS = new PropertyDescriptor[]{
        PARTNER_DESCRIPTOR,
        new PropertyDescriptor(decodeXor(toXorChars("")), new StringField(), false, false),
        new PropertyDescriptor(decodeXor(toXorChars("")), new StringField(), true, false),
        new PropertyDescriptor(decodeXor(toXorChars("")), new BooleanField(false), false, false),
        new PropertyDescriptor(decodeXor(toXorChars("")), new ChoiceField(new String[] {
            ExpressionType.JAVA_REGULAR_EXPRESSION.getName(),
            ExpressionType.WILDCARD.getName()
        }, false), false, false),
        PASSIVE_MODE_DESCRIPTOR,
        DEBUG_FILE_DESCRIPTOR,
        TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
        LOG_ACTION_DESCRIPTOR
    };}

    protected String remoteDirectory;
    protected String fileName;
    protected boolean regularExpression;
    protected String expressionType;

    public TradingPartnerDeleteFileAction() {
        super(resolvedStrings[2]);
        expressionType = ExpressionType.JAVA_REGULAR_EXPRESSION.getName();
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    public void setFileName(String fileName) {
        Assert.notNull(fileName);
        this.fileName = fileName;
    }

    public void setRegularExpression(boolean regularExpression) {
        this.regularExpression = regularExpression;
    }

    public void setExpressionType(String expressionType) {
        Assert.notNull(expressionType);
        this.expressionType = expressionType;
    }

    @Override
    protected void execute() throws Exception {
        init();
        deleteRemoteFile();
        setResultMessage();
    }

    protected void init() throws Exception {
        initClient();
    }

    protected void deleteRemoteFile() throws Exception {
        try {
            connect();
            prepareOperation();

            if (regularExpression) {
                deleteMatchedFiles();

                if (!AbstractRemoteAction.fallThroughFlag) {
                    return;
                }
            }

            client.deleteFile(fileName);

        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        resultMessage = regularExpression ? String.format(resolvedStrings[1], new Object[] {fileName}) :
            String.format(resolvedStrings[0], new Object[] {fileName});
    }

    protected void deleteMatchedFiles() throws Exception {
        String pattern = ExpressionType.WILDCARD.getName().equals(expressionType) ? Wildcard.toRegularExpression(fileName) :
            fileName;

        client.mdelete(pattern);
    }

    protected void prepareOperation() throws Exception {
        setRemoteDirectory();
    }

    protected void setRemoteDirectory() throws Exception {
        if (StringTools.isValidString(remoteDirectory)) {
            client.setDir(remoteDirectory);
        }
    }

    private static final String[] resolvedStrings;

    // Prepares an obfuscated literal for decoding; single-character literals get an extra XOR.
    private static char[] toXorChars(String value) {
        char[] chars;
        if ((chars = value.toCharArray()).length <= 1) {
            int first = chars[0];
            chars[0] = (char)(first ^ 6);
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
                    key = '^';
                    break;
                case 1:
                    key = '\f';
                    break;
                case 2:
                    key = 'c';
                    break;
                case 3:
                    key = 'm';
                    break;
                default:
                    key = 6;
                    break;
            }

            chars[i] = (char)(key ^ current);
        }

        return new String(chars).intern();
    }
}
