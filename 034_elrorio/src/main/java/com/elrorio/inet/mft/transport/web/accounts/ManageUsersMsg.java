package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class ManageUsersMsg extends AccountMsg {

    private static final String messageName = decodeString(encodeChars(""));

    public ManageUsersMsg(RequestContext request, ResponseContext response) {
        super(request, response);
    }

    @Override
    public String getName() {
        return messageName;
    }

    @Override
    public String getParametersString() {
        return "";
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((ManageUsersMsg$Handler) eventHandler).handle(this);
    }

    @Override
    public Domain getDomain() {
        return (Domain) getContext().getEnclosedContext().getEnclosedContext();
    }

    private static char[] encodeChars(String chars) {
        char[] characters = chars.toCharArray();
        final int arrayLength = 5;
        int i = 0;

        if (characters.length < 2) {
            characters[i] = (char) (characters[i] ^ 2 * arrayLength);
        }

        return characters;
    }

    private static String decodeString(char[] chars) {
        char[] characters = chars;
        int i = 0;

        for (int length = characters.length; length > i; i++) {
            char currentChar = characters[i];

            switch (i % 5) {
                case 0:
                    currentChar = (char) (currentChar ^ 79);
                    break;

                case 1:
                    currentChar = (char) (currentChar ^ 97);
                    break;

                case 2:
                    currentChar = (char) (currentChar ^ 86);
                    break;

                case 3:
                    currentChar = (char) (currentChar ^ 17);
                    break;

                default:
                    currentChar = (char) (currentChar ^ 10);
                    break;
            }

            characters[i] = currentChar;
        }

        return new String(characters).intern();
    }

    public void getSortOrder() {
    }

}
