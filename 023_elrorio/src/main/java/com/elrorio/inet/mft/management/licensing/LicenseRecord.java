package com.elrorio.inet.mft.management.licensing;

import com.elrorio.PropertyRecord;
import com.elrorio.util.Assert;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LicenseRecord extends PropertyRecord {

    private static final String dateFormat = fromXorChars(toXorChars(""));

    private static final String emptyDateMarker;
    private static final String emptyStringMarker;

    private static final String nameKey;
    private static final String companyKey;
    private static final String emailKey;
    private static final String descriptionKey = fromXorChars(toXorChars(""));
    private static final String expirationKey;

    public static int usageCount;

    public LicenseRecord(String name, String company, String email, String description, Date expirationDate) {
        setName(name);
        setCompany(company);
        setEmail(email);
        setDescription(description);
        setExpirationDate(expirationDate);
    }

    public LicenseRecord(PropertyRecord copyOfMe) {
        super(copyOfMe);
    }

    public LicenseRecord() {
    }

    public String getName() {
        return (String) getValue(nameKey);
    }

    public void setName(String name) {
        Assert.isValidString(name);
        setValue(nameKey, name);
    }

    public String getCompany() {
        return (String) getValue(companyKey);
    }

    public void setCompany(String company) {
        Assert.isValidString(company);
        setValue(companyKey, company);
    }

    public String getEmail() {
        return (String) getValue(emailKey);
    }

    public void setEmail(String email) {
        Assert.isValidString(email);
        setValue(emailKey, email);
    }

    public String getDescription() {
        String description = (String) getValue(descriptionKey);
        return (description == null || emptyStringMarker.equals(description)) ? null : description;
    }

    public void setDescription(String description) {
        setValue(descriptionKey, (description == null || emptyStringMarker.equals(description)) ? emptyStringMarker : description);
    }

    public Date getExpirationDate() {
        String date = (String) getValue(expirationKey);
        try {
            return ((date == null) || emptyDateMarker.equals(date)) ? null : (new SimpleDateFormat(dateFormat)).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public void setExpirationDate(Date expirationDate) {
        setValue(expirationKey, ((expirationDate == null)) ? emptyDateMarker : (new SimpleDateFormat(dateFormat)).format(expirationDate));
    }

    private static char[] toXorChars(String v) {
        char[] chars = v.toCharArray();
        if (2 > chars.length)
            chars[0] = (char) (23 ^ chars[0]);
        return chars;
    }

    private static String fromXorChars(char[] chars) {
        for (int t = 0, l = chars.length; l > t; ++t) {
            int m;
            switch (t % 5) {
                case 0:
                    m = 58;
                    break;
                case 1:
                    m = 87;
                    break;
                case 2:
                    m = 110;
                    break;
                case 3:
                    m = 6;
                    break;
                default:
                    m = 23;
            }
            chars[t] = (char) (chars[t] ^ m);
        }
        return new String(chars).intern();
    }

    static {
        String value;

        value = fromXorChars(toXorChars(""));
        emptyDateMarker = value;
        value = fromXorChars(toXorChars(""));
        emptyStringMarker = value;

        value = fromXorChars(toXorChars(""));
        companyKey = value;
        value = fromXorChars(toXorChars(""));
        emailKey = value;
        value = fromXorChars(toXorChars(""));
        expirationKey = value;
        value = fromXorChars(toXorChars(""));
        nameKey = value;
    }
}
