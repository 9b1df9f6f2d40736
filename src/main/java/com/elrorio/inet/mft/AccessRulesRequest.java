package com.elrorio.inet.mft;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

import java.util.Arrays;

public class AccessRulesRequest
        implements Request<AccessRulesRequestHandler> {

    private final String name;
    private IPAccessRule[] accessRules;

    public AccessRulesRequest(String name) {
        Assert.notNull(name);

        this.name = name;
    }

    public boolean accept(AccessRulesRequestHandler accessRulesRequestHandler, EventContext context) throws RequestException {
        accessRulesRequestHandler.handle(this, context);
        return true;
    }


    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public IPAccessRule[] getAccessRules() {
        return accessRules;
    }

    public void setAccessRules(IPAccessRule[] accessRules) {
        Assert.notNull(accessRules);

        this.accessRules = accessRules;
    }

    /**
     * Returns a string representation of the object.
     */
    @Override
    public String toString() {
        return strings[1] + name + '\'' + strings[0] + Arrays.toString(accessRules) + '}';
    }




    private static final String[] strings = { decode(decodeChars("")), decode(decodeChars(""))
    };

    private static char[] decodeChars(String str) {
        char[] arr = str.toCharArray();
        if (arr.length < 2) {
            arr[0] ^= 'm';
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
                return 118;
            case 1:
                return (char) 52;
            case 2:
                return 87;
            case 3:
                return (char) 37;
        }
        return (char) 109;
    }





}
