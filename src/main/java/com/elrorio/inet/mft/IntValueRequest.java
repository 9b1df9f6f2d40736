package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;

public class IntValueRequest
        implements Request<IntValueRequestHandler> {

    private final int value;

    public IntValueRequest(int value) {
        this.value = value;
    }

    public boolean accept(IntValueRequestHandler intValueRequestHandler, EventContext context) throws RequestException {
        intValueRequestHandler.handle(this, context);
        return false;
    }

    public void onNotHandled() throws RequestException {

    }

    public int getValue() {
        return value;
    }



    /**
     * Returns a string representation of the object.
     */
    @Override
    public String toString() {
        return str + value + '}';
    }




    private static final String str = decode(decodeChars(""));

    private static char[] decodeChars(String str) {
        char[] arr = str.toCharArray();
        if (arr.length < 2) {
            arr[0] ^= 'J';
        }
        return arr;
    }

    private static String decode(char[] chars) {
        char[] temp = chars;
        for (int i = 0, s = temp.length; i < s; i++) {
            temp[i] ^= getLetter(i % 5);
        }
        return new String(temp).intern();

    }

    private static char getLetter(int index) {
        switch (index) {
            case 0:
                return 13;
            case 1:
                return (char) 110;
            case 2:
                return 96;
            case 3:
                return (char) 26;
        }
        return (char) 74;
    }





}
