package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;

public class AftpCreateDirectoryAction extends AbstractAftpAction {

    private static final String DESCRIPTION = decodeXor("");
    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
        HOSTNAME_DESCRIPTOR, PORT_DESCRIPTOR,
        USERNAME_DESCRIPTOR, PASSWORD_DESCRIPTOR,
        new PropertyDescriptor(decodeXor(""), new StringField(), true, false),
        DEBUG_FILE_DESCRIPTOR,TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR
    };    
  
    protected String remoteDirectory;

    public AftpCreateDirectoryAction() {
        super(decodedStrings[0]);
    }
    
    public String getDescription() {
        return DESCRIPTION;
    }
    
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }
    
    public void setRemoteDirectory(String remoteDirectory) {
        Assert.notNull(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
    }        
    
    @Override
    protected void execute() throws Exception {
        init();
        createRemoteDirectory();        
        setResultMessage();
    }    
    
    protected void init() throws Exception {
        initClient();
    }    
    
    protected void createRemoteDirectory() throws Exception {
        try {
            client.connect();
            client.makeDirRecursive(remoteDirectory);            
        } finally {
            cleanup();
        }
    }
    
    protected void setResultMessage() {
        resultMessage = String.format(decodedStrings[1], remoteDirectory);
    }
    
    private static final String[] decodedStrings = new String[] {
        decodeXor(""),
        decodeXor("")
    };
    
    // Decodes an XOR-obfuscated string literal.
    private static String decodeXor(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x67);
        }
        StringBuilder sb = new StringBuilder();
        int key;
        for (int i = 0, length = chars.length; length > i; ++i) {
            switch (i % 5) {
                case 1:
                    key = (int) ' ';
                    break;
                case 0:
                    key = (int) '6';
                    break;
                case 2:
                    key = (int) 'C';
                    break;
                case 3:
                    key = (int) 'l';
                    break;
                default:
                    key = (int) 'g';
                    break;
            }
            sb.append((char) (chars[i] ^ key));
        }
        return sb.toString().intern();
    }    
}
