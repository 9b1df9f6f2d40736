package com.elrorio.inet.filetransfer;

import com.elrorio.LicenseProperties;
import com.elrorio.util.Assert;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ServerLicense extends LicenseProperties {
    private static final String HOST = decrypt(toKeyChars(""));
    private static final String OWNER = decrypt(toKeyChars(""));
    private static final String TYPE = decrypt(toKeyChars(""));
    private static final String PRODUCT = decrypt(toKeyChars(""));
    private static final String DATE_FORMAT_PATTERN = decrypt(toKeyChars(""));
    private static final String NON_EXPIRING = decrypt(toKeyChars(""));
    private static final String EXPIRATION = decrypt(toKeyChars(""));
    private static final String NON_BINDING = decrypt(toKeyChars(""));

    public ServerLicense(String product, String owner, String type, String host, Date expirationDate) {
        setProduct(product);
        setOwner(owner);
        setType(type);
        setHost(host);
        setExpirationDate(expirationDate);
    }

    public ServerLicense(LicenseProperties init) {
        super(init);
    }

    public ServerLicense() {
    }

    public String getProduct() {
        return (String) getProperty(ServerLicense.PRODUCT);
    }

    public void setProduct(String product) {
        Assert.notNull(product);
        setProperty(ServerLicense.PRODUCT, product);
    }

    public String getOwner() {
        return (String) getProperty(ServerLicense.OWNER);
    }

    public void setOwner(String owner) {
        Assert.notNull(owner);
        setProperty(ServerLicense.OWNER, owner);
    }

    public String getType() {
        return (String) getProperty(ServerLicense.TYPE);
    }

    public void setType(String type) {
        Assert.notNull(type);
        setProperty(ServerLicense.TYPE, type);
    }

    public String getHost() {
        String res = (String) getProperty(ServerLicense.HOST);
        return res == null || NON_BINDING.equals(res) ? null : res;
    }

    public void setHost(String host) {
        setProperty(ServerLicense.HOST, host == null || NON_BINDING.equals(host) ? NON_BINDING : host);
    }

    public Date getExpirationDate() {
        String res = (String) getProperty(EXPIRATION);
        if (res == null || NON_EXPIRING.equals(res))
            return null;

        Date expirationDate = null;
        try {
            expirationDate = new SimpleDateFormat(DATE_FORMAT_PATTERN).parse(res);
        } catch (ParseException e) {
            // ignore parsing errors
        }

        return expirationDate;
    }

    public void setExpirationDate(Date expirationDate) {
        setProperty(EXPIRATION, expirationDate == null ? NON_EXPIRING : new SimpleDateFormat(DATE_FORMAT_PATTERN).format(expirationDate));
    }

    private static char[] toKeyChars(String keyname) {
        char[] chars = keyname.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x1D;
        return chars;
    }

    private static String decrypt(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++)
            chars[i] ^= i % 5 == 0 ? '.' : i % 5 == 1 ? '?' : i % 5 == 2 ? 'n' : i % 5 == 3 ? '<' : 29;
        return new String(chars).intern();
    }

}
