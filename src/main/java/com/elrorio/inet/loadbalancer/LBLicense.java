package com.elrorio.inet.loadbalancer;

import com.elrorio.AttributeMap;
import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressObfuscation
public class LBLicense extends AttributeMap {

    private static final String
            DATE_FORMAT_PATTERN;

    private static final String
            NON_EXPIRING;

    private static final String
            NON_BINDING;

    private static final String
            PRODUCT;
    private static final String
            TYPE;
    private static final String EXPIRATION = unscrambleString(toScrambledChars(""));
    private static final String OWNER;
    private static final String HOST;

    static {
        DATE_FORMAT_PATTERN = unscrambleString(toScrambledChars(""));

        NON_EXPIRING = unscrambleString(toScrambledChars(""));

        NON_BINDING = unscrambleString(toScrambledChars(""));

        PRODUCT = unscrambleString(toScrambledChars(""));

        TYPE = unscrambleString(toScrambledChars(""));

        OWNER = unscrambleString(toScrambledChars(""));

        HOST = unscrambleString(toScrambledChars(""));
    }

    public LBLicense(String product, String owner, String type, String host, Date expirationDate) {
        setProduct(product);
        setOwner(owner);
        setType(type);
        setHost(host);
        setExpirationDate(expirationDate);
    }

    public LBLicense(AttributeMap lic) {
        super(lic);
    }

    public LBLicense() {
    }

    public String getProduct() {
        return (String) get(PRODUCT);
    }

    public void setProduct(String product) {
        Assert.isValidString(product);
        put(PRODUCT, product);
    }

    public String getOwner() {
        return (String) get(OWNER);
    }

    public void setOwner(String owner) {
        Assert.isValidString(owner);
        put(OWNER, owner);
    }

    public String getType() {
        return (String) get(TYPE);
    }

    public void setType(String type) {
        Assert.isValidString(type);
        put(TYPE, type);
    }

    public String getHost() {
        String host = (String) get(HOST);
        return host == null || NON_BINDING.equals(host) ? null : host;
    }

    public void setHost(String host) {
        put(HOST, (host == null || NON_BINDING.equals(host)) ? NON_BINDING : host);
    }

    public Date getExpirationDate() {
        String expiration = (String) get(EXPIRATION);
        try {
            return expiration == null || NON_EXPIRING.equals(expiration) ? null :
                    new SimpleDateFormat(DATE_FORMAT_PATTERN).parse(expiration);
        } catch (ParseException e) {
            return null;
        }
    }

    public void setExpirationDate(Date expirationDate) {
        put(EXPIRATION, expirationDate != null ? new SimpleDateFormat(DATE_FORMAT_PATTERN).format(expirationDate) : NON_EXPIRING);
    }

    private static char[] toScrambledChars(String str) {
        char[] result = str.toCharArray();
        if(result.length < 2) {
            result[0] ^= 105;
        }
        return result;
    }

    private static String unscrambleString(char[] input) {
        char[] data = input;
        for(int i = 0, length = data.length; i < length; ++i) {
            int mask;
            switch(i % 5) {
                case 0:
                    mask = 49;
                    break;

                case 1:
                    mask = 32;
                    break;

                case 2:
                    mask = 52;
                    break;

                case 3:
                    mask = 62;
                    break;

                default:
                    mask = 105;
            }
            data[i] ^= mask;
        }
        return new String(data).intern();
    }
}
