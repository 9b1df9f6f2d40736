package com.elrorio.inet.mft;

import com.elrorio.Settings;
import com.elrorio.util.Assert;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ServerLicense extends Settings {
    private static final String DATE_FORMAT_PATTERN;
    private static final String EXPIRATION;
    private static final String HOST;
    private static final String NON_BINDING;
    private static final String NON_EXPIRING;
    private static final String OWNER;
    private static final String PRODUCT = fromChars(toChars(""));
    private static final String TYPE;

    static {
        NON_EXPIRING = fromChars(toChars(""));
        TYPE = fromChars(toChars(""));
        NON_BINDING = fromChars(toChars(""));
        HOST = fromChars(toChars(""));
        EXPIRATION = fromChars(toChars(""));
        OWNER = fromChars(toChars(""));
        DATE_FORMAT_PATTERN = fromChars(toChars(""));
    }

    public ServerLicense(String product, String owner, String type, String host, Date expirationDate) {
        setProduct(product);
        setOwner(owner);
        setType(type);
        setHost(host);
        setExpirationDate(expirationDate);
    }

    public ServerLicense(Settings rhs) {
        super(rhs);
    }

    public ServerLicense() {
    }

    public String getProduct() {
        return (String) getValue(PRODUCT);
    }

    public void setProduct(String product) {
        Assert.notNull(product);
        putValue(PRODUCT, product);
    }

    public String getOwner() {
        return (String) getValue(OWNER);
    }

    public void setOwner(String owner) {
        Assert.notNull(owner);
        putValue(OWNER, owner);
    }

    public String getType() {
        return (String) getValue(TYPE);
    }

    public void setType(String type) {
        Assert.notNull(type);
        putValue(TYPE, type);
    }

    public String getHost() {
        String nullableValue = (String) getValue(HOST);
        if (nullableValue == null || NON_BINDING.equals(nullableValue)) {
            return null;
        }
        return nullableValue;
    }

    public void setHost(String host) {
        String hostName = (host == null || NON_BINDING.equals(host)) ? NON_BINDING : host;
        putValue(HOST, hostName);
    }

    public Date getExpirationDate() {
        String nullableValue = (String) getValue(EXPIRATION);
        try {
            if (nullableValue == null || NON_EXPIRING.equals(nullableValue)) {
                return null;
            }
            return new SimpleDateFormat(DATE_FORMAT_PATTERN).parse(nullableValue);
        } catch (ParseException e) {
            return null;
        }
    }

    public void setExpirationDate(Date expiration) {
        String str = expiration != null ? new SimpleDateFormat(DATE_FORMAT_PATTERN).format(expiration) : NON_EXPIRING;
        putValue(EXPIRATION, str);
    }

    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '<');
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String fromChars(char[] chars) {
        int length;
        for (int i = 0; i < (length = (chars = chars).length); i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? '<' : 'c' : '\'' : '|' : 'y'));
        }
        return new String(chars).intern();
    }
}
