package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

import java.util.Arrays;

public class LicenseRequest implements Request<LicenseRequestHandler> {

    private ServerLicense license;
    private Class[] classes;
    private boolean strict;
    private boolean verbose;

    public boolean accept(LicenseRequestHandler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }
    
    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public ServerLicense getLicense() {
        return license;
    }

    public Class[] getClasses() {
        return classes;
    }

    public boolean isStrict() {
        return strict;
    }

    public boolean isVerbose() {
        return verbose;
    }

    public void update(ServerLicense license, Class[] classes, boolean strict, boolean verbose) {
        Assert.notNull(license);
        this.license = license;
        Assert.notNull(classes);
        this.classes = classes;
        this.strict = strict;
        this.verbose = verbose;
    }

    @Override
    public String toString() {
        return strings[3] + license +
                strings[2] + Arrays.toString(classes) +
                strings[0] + strict +
                strings[1] + verbose +
                '}';
    }

    private static final String[] strings = {
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray(""))
    };

    private static char[] toCharArray(String str) {
        char[] buffer = str.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 0x26;
        }
        return buffer;
    }

    private static String decodeString(char[] buffer) {
        for (int i = 0, length = buffer.length; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 38;
                    break;
            }
            buffer[i] ^= key;
        }
        return new String(buffer).intern();
    }
}
