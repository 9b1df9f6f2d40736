package com.elrorio.inet;

import com.elrorio.MessageWriter;

public class MessageDispatcher extends DispatchableMessage<RequestHandler2> {

    private static final String TO_STRING = decodeString(decodeChars(""));

    @Override
    public void handle(RequestHandler2 handler, MessageWriter<Message2> writer) {
        handler.handle(this, writer);
    }

    @Override
    public String toString() {
        return TO_STRING;
    }

    private static char[] decodeChars(String encodedString) {
        char[] obj = encodedString.toCharArray();
        int objLength = obj.length;

        int key_index = 0;

        if (objLength < 2) {
            obj[key_index] = (char) (obj[key_index] ^ 0x36);
        }

        return obj;
    }

    private static String decodeString(char[] encodedCharArray) {
        char[] obj = encodedCharArray;

        int objLength = obj.length;
        int key_index = 0;

        while(objLength > key_index) {
            char c = obj[key_index];
            int key_value;

            switch(key_index % 5) {
                case 0 : key_value = 50; break;
                case 1 : key_value = 52; break;
                case 2 : key_value = 84; break;
                case 3 : key_value = 44; break;
                default : key_value = 54;
            }

            obj[key_index] = (char) (c ^ key_value);

            key_index++;
        }

        return (new String(obj)).intern();
    }
    
}
