package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.MemoField;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class TwitterDirectMessageAction extends AbstractTwitterAction{

    private static final String DESCRIPTION = 
			decodeXor(toXorChars(""));
    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
        CONSUMER_KEY_DESCRIPTOR,
        CONSUMER_SECRET_DESCRIPTOR,
        ACCESS_TOKEN_DESCRIPTOR,
        ACCESS_TOKEN_SECRET_DESCRIPTOR,
        new PropertyDescriptor(decodeXor(toXorChars("")), new StringField(), true, false),
        new PropertyDescriptor(decodeXor(toXorChars("")), new MemoField(), true, false),
        TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
        LOG_ACTION_DESCRIPTOR
    };

    private static final int MAX_MESSAGE_LENGTH = 140;

    private String user;
    private String message;

    public TwitterDirectMessageAction() {
        super(decodeXor(toXorChars("")));
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    protected void execute() throws Exception {
        sendMessage();
        setResultMessage();
    }

    protected void sendMessage() throws Exception{
        Map<String, String> requestParameters = createRequestParameters();
        Response response = sendRequest(new URL(decodeXor(toXorChars(""))), decodeXor(toXorChars("")), requestParameters);
        assertNoErrors(response);
    }

    protected Map<String, String> createRequestParameters(){
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put(decodeXor(toXorChars("")), user);
        requestParams.put(decodeXor(toXorChars("")), truncate(message, MAX_MESSAGE_LENGTH));
        return requestParams;
    }

    protected void assertNoErrors(Response response) throws Exception {
        if (response.error()){
            throw new Exception(String.format(decodeXor(toXorChars("")), response.code, response.message));
        }
    }

    protected void setResultMessage() {
        resultMessage = decodeXor(toXorChars(""));
    }
    private static char[] toXorChars(java.lang.String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 104);
		}
		return chars;
	}
	// Decodes an obfuscated string literal with a repeating five-value XOR key.
	private static java.lang.String decodeXor(char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; ++i) {
			chars[i] = (char) (chars[i] ^ ((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? 104 : 103) : 73) : 44) : 68));
		}
		return new java.lang.String(chars).intern();
	}}
