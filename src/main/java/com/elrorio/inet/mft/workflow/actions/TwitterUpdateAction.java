package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.MemoField;

import java.net.URL;
import java.util.Map;

public class TwitterUpdateAction extends AbstractTwitterAction{

    protected static final String DESCRIPTION = 
			decodeXor(toXorChars(""));
    protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
      CONSUMER_KEY_DESCRIPTOR,
      CONSUMER_SECRET_DESCRIPTOR,
      ACCESS_TOKEN_DESCRIPTOR,
      ACCESS_TOKEN_SECRET_DESCRIPTOR,
      new PropertyDescriptor(decodeXor(toXorChars("")), new MemoField(), true, false),
      TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
      LOG_ACTION_DESCRIPTOR
    };

    protected static final int MAX_STATUS_LENGTH = 140;

    protected String status;
    protected String preparedText;

    public TwitterUpdateAction() {
        super(decodeXor(toXorChars("")));
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    protected void execute() throws Exception {
        init();
        sendUpdate();
        setResultMessage();
    }

    protected void init(){
        preparedText = truncate(status, MAX_STATUS_LENGTH);
    }

    protected void sendUpdate() throws Exception{
        Map<String, String> requestParams = CollectionTools.map(Pair.pair(decodeXor(toXorChars("")), preparedText));
        Response response = sendRequest(new URL(decodeXor(toXorChars(""))), decodeXor(toXorChars("")), requestParams);
        assertNoErrors(response);
    }

    protected void assertNoErrors(Response response) throws Exception {
        if (response.error()){
            throw new Exception(String.format(decodeXor(toXorChars("")), response.code, response.message));
        }
    }

    protected void setResultMessage() {
        resultMessage = String.format(decodeXor(toXorChars("")), preparedText);
    }
    private static char[] toXorChars(java.lang.String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 52);
		}
		return chars;
	}
	// Decodes an obfuscated string literal with a repeating five-value XOR key.
	private static java.lang.String decodeXor(char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; ++i) {
			chars[i] = (char) (chars[i] ^ ((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? 52 : 3) : 58) : 9) : 30));
		}
		return new java.lang.String(chars).intern();
	}}
