package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.MemoField;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class TwitterUpdateAction extends AbstractTwitterAction {
    
    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;
    private static final int MAX_STATUS_LENGTH = 140;
    private static final String[] strings;

    static {
        String[] decoded = new String[6];
        DESCRIPTION = xorToString(toXorChars(""));
        decoded[0] = xorToString(toXorChars(""));
        decoded[1] = xorToString(toXorChars(""));
        decoded[2] = xorToString(toXorChars(""));
        decoded[3] = xorToString(toXorChars(""));
        decoded[4] = xorToString(toXorChars(""));
        decoded[5] = xorToString(toXorChars(""));
        strings = decoded;
        DESCRIPTORS = new PropertyDescriptor[] {
            CONSUMER_KEY_DESCRIPTOR,
            CONSUMER_SECRET_DESCRIPTOR,
            ACCESS_TOKEN_DESCRIPTOR,
            ACCESS_TOKEN_SECRET_DESCRIPTOR,
            new PropertyDescriptor(xorToString(toXorChars("")), true, new MemoField()),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
        };
    }

    private String status;

    public TwitterUpdateAction() {
        super(strings[5]);
    }

    public String getDescription() {  return DESCRIPTION; }
    public PropertyDescriptor[] getPropertyDescriptors() { return DESCRIPTORS; }

    public String getStatus() { return status; }

    public void setStatus(String status) { this.status = status; }

    @Override
    protected void execute() throws Exception {
        String truncated = truncate(status, MAX_STATUS_LENGTH);
        Map params = CollectionTools.map(Pair.pair(strings[0], truncated));
        Response response = sendRequest(new URL(strings[4]), strings[2], params);
        if (HttpURLConnection.HTTP_OK == response.getCode()) {
            resultMessage = String.format(strings[1], truncated);
        } else {
            throw new Exception(String.format(strings[3], response.getCode(), response.getMessage()));
        }
    }

    // First step of decoding an obfuscated string constant
    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 81;
        }
        return chars;
    }

    // XORs the characters with a repeating five-value key and interns the result
    private static String xorToString(char[] input) {
        for (int i = 0, n = input.length; i < n; i++) {
            int key;
            
            switch (i % 5) {
                case 0: key = 29; break;
                case 1: key = 8; break;
                case 2: key = 95; break;
                case 3: key = 36; break;
                default: key = 81; break;
            }
            input[i] ^= key;
        }

        return new String(input).intern();
    }

}
