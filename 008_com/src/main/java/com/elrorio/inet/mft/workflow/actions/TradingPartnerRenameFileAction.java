package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;

public class TradingPartnerRenameFileAction extends AbstractTradingPartnerAction{

    protected static final String DESCRIPTION = 
			decodeXor(toXorChars(""));
    protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
      PARTNER_DESCRIPTOR,
      new PropertyDescriptor(decodeXor(toXorChars("")), new StringField(), true, false),
      new PropertyDescriptor(decodeXor(toXorChars("")), new StringField(), true, false),
      new PropertyDescriptor(decodeXor(toXorChars("")), new StringField(), true, false),
      DEBUG_FILE_DESCRIPTOR,
      TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
      LOG_ACTION_DESCRIPTOR
    };

    protected String remoteDirectory;
    protected String sourceFile;
    protected String destinationFile;

    public TradingPartnerRenameFileAction() {
        super(decodeXor(toXorChars("")));
    }

    public String getDescription(){
        return DESCRIPTION;
    }

    public PropertyDescriptor[] getPropertyDescriptors(){
        return DESCRIPTORS;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        Assert.isValidString(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
    }

    public void setSourceFile(String sourceFile) {
        Assert.isValidString(sourceFile);
        this.sourceFile = sourceFile;
    }

    public void setDestinationFile(String destinationFile) {
        Assert.isValidString(destinationFile);
        this.destinationFile = destinationFile;
    }


    @Override
    protected void execute() throws Exception {
        init();
        renameRemoteFile();
        setResultMessage();
    }

    protected void init() throws Exception {
        initClient();
    }

    private void renameRemoteFile() throws Exception {
        try {
            client.connect();
            prepareOperation();
            client.renameFile(sourceFile, destinationFile);
        } finally {
            cleanup();
        }
    }

    protected void setResultMessage(){
        resultMessage = String.format(decodeXor(toXorChars("")), sourceFile, destinationFile);
    }

    private void prepareOperation() throws Exception {
        client.setDir(remoteDirectory);
    }
    private static char[] toXorChars(java.lang.String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 42);
		}
		return chars;
	}
	// Decodes an obfuscated string literal with a repeating five-value XOR key.
	private static java.lang.String decodeXor(char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; ++i) {
			chars[i] = (char) (chars[i] ^ ((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? 42 : 84) : 60) : 101) : 124));
		}
		return new java.lang.String(chars).intern();
	}}
