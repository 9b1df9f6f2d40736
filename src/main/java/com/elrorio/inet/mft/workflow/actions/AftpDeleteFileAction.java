package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.AftpFileTransfer;
import com.elrorio.util.Assert;
import com.elrorio.util.Wildcard;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.regex.ExpressionType;

public class AftpDeleteFileAction extends AbstractAftpAction {

    private static final String DESCRIPTION = decodeXor("");
    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
        HOSTNAME_DESCRIPTOR, PORT_DESCRIPTOR,
        USERNAME_DESCRIPTOR, PASSWORD_DESCRIPTOR,
        new PropertyDescriptor(decodeXor(""), new StringField(), false, false),
        new PropertyDescriptor(decodeXor(""), new StringField(), true, false),
        new PropertyDescriptor(decodeXor(""), new BooleanField(false), false, false),
        new PropertyDescriptor(decodeXor(""), new ChoiceField(new String[] {
            ExpressionType.JAVA_REGULAR_EXPRESSION.getName(), 
            ExpressionType.WILDCARD.getName()
        }, false), false, false),
        DEBUG_FILE_DESCRIPTOR, TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR
    };            
    
    protected String remoteDirectory;
    protected String fileName;    
    protected boolean regularExpression;
    protected String expressionType;
    
    public AftpDeleteFileAction() {
        super(decodedStrings[0]);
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
            String pattern = regularExpression ? createExpression() : fileName;
            new DeleteOperation(client, remoteDirectory, pattern, regularExpression).call();
        } finally {
            cleanup();
        }
    }
    
    protected void setResultMessage() {
        resultMessage = regularExpression ? String.format(decodedStrings[1], fileName) : String.format(decodedStrings[2], fileName);
    }
    
    protected String createExpression() {
        return ExpressionType.WILDCARD.getName().equals(expressionType) ? Wildcard.toRegularExpression(fileName) : fileName;
    }
    
    protected static class DeleteOperation extends TransferOperation {

        private String pattern;
        private boolean multiple;
        
        private DeleteOperation(AftpFileTransfer client, String remoteDirectory, String pattern, boolean multiple) {
            super(client, remoteDirectory);
            this.pattern = pattern;
            this.multiple = multiple;
        }

        @Override
        protected void performOperation() throws Exception {
            if (multiple) {
                client.mdelete(pattern);    
                if (!AbstractRemoteAction.fallThroughFlag) {
                    return;
                }
            }
            client.deleteFile(pattern);    
        }
    }    
    
    private static final String[] decodedStrings = new String[] {
        decodeXor(""), 
        decodeXor(""), 
        decodeXor("")
    };
    
    // Decodes an XOR-obfuscated string literal.
    private static String decodeXor(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 7);
        }
        StringBuilder sb = new StringBuilder();
        int key;
        for (int i = 0, length = chars.length; length > i; ++i) {
            switch (i % 5) {
                case 1:
                    key = (int) '3';
                    break;
                case 0:
                    key = (int) '}';
                    break;
                case 2:
                    key = (int) 'o';
                    break;
                case 3:
                    key = (int) '\t';
                    break;
                default:
                    key = (int) '\u0007';
                    break;
            }
            sb.append((char) (chars[i] ^ key));
        }
        return sb.toString().intern();
    }    
}
