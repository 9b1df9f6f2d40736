package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;

public class AftpDeleteDirectoryAction extends AbstractAftpAction {

    private static final String DESCRIPTION = decodeXor("");
    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
        HOSTNAME_DESCRIPTOR, PORT_DESCRIPTOR,
        USERNAME_DESCRIPTOR, PASSWORD_DESCRIPTOR,
        new PropertyDescriptor(decodeXor(""), new StringField(), true, false),
        new PropertyDescriptor(decodeXor(""), new BooleanField(true), false, false),
        DEBUG_FILE_DESCRIPTOR, TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR
    };    
    
    protected String remoteDirectory;
    protected boolean recursive;  
    
    public AftpDeleteDirectoryAction() {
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
            client.connect();    
            client.deleteDir(remoteDirectory, recursive);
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
            chars[0] = (char) (chars[0] ^ 0x14);
        }
        StringBuilder sb = new StringBuilder();
        int key;
        for (int i = 0, length = chars.length; length > i; ++i) {
            switch (i % 5) {
                case 1:
                    key = (int) '+';
                    break;
                case 0:
                    key = (int) '2';
                    break;
                case 2:
                    key = (int) ')';
                    break;
                case 3:
                    key = (int) '$';
                    break;
                default:
                    key = (int) '\u0014';
                    break;
            }
            sb.append((char) (chars[i] ^ key));
        }
        return sb.toString().intern();
    }    
}
