package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class ManagementAccessServiceConfigRequest
        implements Request<ManagementAccessServiceConfigRequestHandler> {

    private ManagementAccessServiceConfiguration config;

    public boolean accept(ManagementAccessServiceConfigRequestHandler managementAccessServiceConfigRequestHandler, EventContext context) throws RequestException {
        managementAccessServiceConfigRequestHandler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public ManagementAccessServiceConfiguration getConfig() {
        return config;
    }

    public void setConfig(ManagementAccessServiceConfiguration config) {
        Assert.notNull(config);

        this.config = config;
    }

    /**
     * Returns a string representation of the object.
     */
    @Override
    public String toString() {
        return str + config + '}';
    }




    private static final String str = decode(decodeChars(""));

    private static char[] decodeChars(String str) {
        char[] arr = str.toCharArray();
        if (arr.length < 2) {
            arr[0] ^= 4;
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
                return 73;
            case 1:
                return (char) 87;
            case 2:
                return 106;
            case 3:
                return (char) 106;
        }
        return (char) 4;
    }





}
