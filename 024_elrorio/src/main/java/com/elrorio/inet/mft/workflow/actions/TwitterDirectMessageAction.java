package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.MemoField;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class TwitterDirectMessageAction extends AbstractTwitterAction {

    private static final String DESCRIPTION = xorToString(toChars(""));
    private static final int MAX_MESSAGE_LENGTH = 140;
    private static final String[] directMessageStrings = new String[]{
            xorToString(toChars("")),
            xorToString(toChars("")),
            xorToString(toChars("")),
            xorToString(toChars("")),
            xorToString(toChars("")),
            xorToString(toChars("")),
            xorToString(toChars(""))};
    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            CONSUMER_KEY_DESCRIPTOR, CONSUMER_SECRET_DESCRIPTOR, ACCESS_TOKEN_DESCRIPTOR, ACCESS_TOKEN_SECRET_DESCRIPTOR,
            new PropertyDescriptor(xorToString(toChars("")),
                    true),
            new PropertyDescriptor(xorToString(toChars("")), true,
                    new MemoField()),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };
    private String user;
    private String message;

    public TwitterDirectMessageAction() {
        super(directMessageStrings[6]);
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String value) {
        user = value;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String value) {
        message = value;
    }

    @Override
    protected void execute() throws Exception {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put(directMessageStrings[5], user);
        parameters.put(directMessageStrings[0], truncate(message, MAX_MESSAGE_LENGTH));
        Response response = sendRequest(new URL(directMessageStrings[3]), directMessageStrings[4], parameters);
        if (HttpURLConnection.HTTP_OK != response.getCode()) {
            throw new Exception(String.format(directMessageStrings[1], response.getCode(), response.getMessage()));
        }

        resultMessage = directMessageStrings[2];
    }

    // First step of decoding an obfuscated string constant.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x66;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating five-value xor key.
    private static String xorToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 102;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
