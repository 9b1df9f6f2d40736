package com.elrorio.inet.managedtransfer;

import com.elrorio.License;
import com.elrorio.util.Assert;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ServerLicense extends License {
    private static final String DATE_FORMAT_PATTERN = decodeChars(toXorChars(""));
    private static final String NON_EXPIRING = decodeChars(toXorChars(""));
    private static final String NON_BINDING = decodeChars(toXorChars(""));
    private static final String PRODUCT = decodeChars(toXorChars(""));
    private static final String OWNER = decodeChars(toXorChars(""));
    private static final String TYPE = decodeChars(toXorChars(""));
    private static final String HOST = decodeChars(toXorChars(""));
    private static final String EXPIRATION = decodeChars(toXorChars(""));

    public ServerLicense(String aProduct, String anOwner, String aType, String aHost, Date anExpirationDate) {
        setProduct(aProduct);
        setOwner(anOwner);
        setType(aType);
        setHost(aHost);
        setExpirationDate(anExpirationDate);
    }

    public ServerLicense(License aLicense) {
        super(aLicense);
    }

    public ServerLicense() {
    }

    public String getProduct() {
        return (String) getProperty(PRODUCT);
    }

    public void setProduct(String aProduct) {
        Assert.notNull(aProduct);
        setProperty(PRODUCT, aProduct);
    }

    public String getOwner() {
        return (String) getProperty(OWNER);
    }

    public void setOwner(String anOwner) {
        Assert.notNull(anOwner);
        setProperty(OWNER, anOwner);
    }

    public String getType() {
        return (String) getProperty(TYPE);
    }

    public void setType(String aType) {
        Assert.notNull(aType);
        setProperty(TYPE, aType);
    }

    public String getHost() {
        String host = (String) getProperty(HOST);
        return host != null && !NON_BINDING.equals(host) ? host : null;
    }

    public void setHost(String aHost) {
        setProperty(HOST, aHost != null && !NON_BINDING.equals(aHost) ? aHost : NON_BINDING);
    }

    public Date getExpirationDate() {
        String date = (String) getProperty(EXPIRATION);
        try {
            return date != null && !NON_EXPIRING.equals(date) ? new SimpleDateFormat(DATE_FORMAT_PATTERN).parse(date) : null;
        } catch (ParseException e) {
            return null;
        }
    }

    public void setExpirationDate(Date anExpirationDate) {
        setProperty(EXPIRATION, anExpirationDate != null ? new SimpleDateFormat(DATE_FORMAT_PATTERN).format(anExpirationDate) : NON_EXPIRING);
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            char ch = chars[0];
            ch ^= 0x5;
            chars[0] = ch;
        }
        return chars;
    }

    private static String decodeChars(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            char ch = chars[i];
            switch (i % 5) {
                case 0:
                    ch ^= 0x1d;
                    break;
                case 1:
                    ch ^= 0x7e;
                    break;
                case 2:
                    ch ^= 0x4b;
                    break;
                case 3:
                    ch ^= 0x17;
                    break;
                default:
                    ch ^= 0x5;
                    break;
            }
            chars[i] = ch;
        }
        return new String(chars).intern();
    }
}
