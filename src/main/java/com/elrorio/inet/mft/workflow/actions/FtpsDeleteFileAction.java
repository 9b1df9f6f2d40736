package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.Wildcard;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.regex.ExpressionType;

public class FtpsDeleteFileAction extends AbstractFtpsAction {

    protected static final PropertyDescriptor[] DESCRIPTORS = {
        HOSTNAME_DESCRIPTOR,
        PORT_DESCRIPTOR,
        TIMEOUT_DESCRIPTOR,
        CERTIFICATE_FILE_DESCRIPTOR,
        CERTIFICATE_FILE_PASSWORD_DESCRIPTOR,
        HOST_CERTIFICATE_DESCRIPTOR,
        USERNAME_DESCRIPTOR,
        PASSWORD_DESCRIPTOR,
        POSTLOGIN_COMMAND_DESCRIPTOR,
        PASSIVE_MODE_DESCRIPTOR,
        CONNECTION_TYPE_DESCRIPTOR,
        new PropertyDescriptor(decodeXor(toXorChars("")), new StringField(), true, false),
        new PropertyDescriptor(decodeXor(toXorChars("")), new StringField(), false, false),
        new PropertyDescriptor(decodeXor(toXorChars("")), new BooleanField(false), true, false),
        new PropertyDescriptor(decodeXor(toXorChars("")), new ChoiceField(new String[] { 
                                                               ExpressionType.JAVA_REGULAR_EXPRESSION.getName(),
                                                               ExpressionType.WILDCARD.getName() 
                                                           }, 
                                                           false),
                               false, false),
        DEBUG_FILE_DESCRIPTOR,
        TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
        LOG_ACTION_DESCRIPTOR
    };

    protected static final String DESCRIPTION = decodeXor(toXorChars(""));
    protected String fileName;
    protected String remoteDirectory;
    protected boolean regularExpression;
    protected String expressionType;

    public FtpsDeleteFileAction() {
        super(strings[0]);
        expressionType = ExpressionType.JAVA_REGULAR_EXPRESSION.getName();
    }

    // BEAN METHODS

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    public void setRegularExpression(boolean regularExpression) {
        this.regularExpression = regularExpression;
    }

    public void setExpressionType(String expressionType) {
        Assert.notNull(expressionType);

        this.expressionType = expressionType;
    }

    // PUBLIC

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    // ABSTRACT ACTION OVERRIDES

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
                if (!AbstractRemoteAction.fallThroughFlag) return;
            }
            
            client.deleteFile(fileName);
        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        resultMessage = regularExpression ? 
                String.format(strings[2], fileName) :
                String.format(strings[1], fileName);
    }

    protected void deleteMatchedFiles() throws Exception {
        String expression = ExpressionType.WILDCARD.getName().equals(expressionType) ?
                Wildcard.toRegularExpression(fileName) :
                fileName;
        
        client.mdelete(expression);
    }

    // TEMPLATE METHODS

    protected void prepareOperation() throws Exception {
        setRemoteDirectory();
    }

    // HELPER METHODS

    protected void setRemoteDirectory() throws Exception {
        if (StringTools.isValidString(remoteDirectory)) {
            client.setDir(remoteDirectory);
        }
    }
    
    private static final String[] strings = {
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars(""))
    };
    
    private static char[] toXorChars(String s) {
        char[] chs = s.toCharArray();
        if (chs.length < 2) 
            chs[0] ^= 0x6a;
        return chs;
    }
    
    private static String decodeXor(char[] chs) {
        for (int i = 0, l = chs.length; i < l; i++) {
            switch (i % 5) {
                case 0: chs[i] ^= 0x1d; break;
                case 1: chs[i] ^= 0x5e; break;
                case 2: chs[i] ^= 0x7c; break;
                case 3: chs[i] ^= 0x73; break;
                default: chs[i] ^= 0x6a; break;
            }
        }
        return new String(chs).intern();
    }
}
