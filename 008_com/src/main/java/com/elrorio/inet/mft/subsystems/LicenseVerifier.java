package com.elrorio.inet.mft.subsystems;

import com.elrorio.License;
import com.elrorio.LicenseValidationException;
import com.elrorio.LicenseValidator;
import com.elrorio.inet.HttpClient;
import com.elrorio.inet.MessageException;
import com.elrorio.inet.http.PersistentCookieStore;
import com.elrorio.inet.filetransfer.ServerLicense;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.util.Assert;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LicenseVerifier implements LicenseValidator {

    private static final int TIMEOUT_MS = 10000;


    private final String urlTemplate;
    private final String rejectedResponse;
    private final Logger logger;

    public LicenseVerifier(String urlTemplate, String rejectedResponse) {
        super();
        Assert.notNull(urlTemplate);
        this.urlTemplate = urlTemplate;
        Assert.notNull(rejectedResponse);
        this.rejectedResponse = rejectedResponse;
        logger = Logger.getLogger(strings[3]);
    }

    public void validate(License license) throws LicenseValidationException {
        try {
            String url = buildUrl((ServerLicense) license);
            String response = fetch(url);
            checkResponse(response);
        } catch (MimeException ex) {
            logError(ex);
        } catch (MessageException ex) {
            logError(ex);
        } catch (RuntimeException ex) {
            logError(ex);
        } catch (Throwable ex) {
            throw LicenseValidationException.wrap(ex);
        }
    }

    private String buildUrl(ServerLicense license) {
        String owner = sanitize(license.getOwner());
        String host = license.getHost() != null ? license.getHost() : strings[5];
        String type = sanitize(license.getType());
        return String.format(urlTemplate, owner, host, type);
    }

    private String fetch(String url) throws Exception {
        PersistentCookieStore cookieStore = new PersistentCookieStore();
        cookieStore.setTimeout(TIMEOUT_MS);
        HttpClient httpClient = new HttpClient(cookieStore);
        return httpClient.get(url).getBody().trim();
    }

    private void checkResponse(String response) throws LicenseValidationException {
        if (rejectedResponse.equalsIgnoreCase(response)) {
            throw new LicenseValidationException(strings[4]);
        }
    }

    private String sanitize(String str) {
        return str.replaceAll(strings[1], strings[0]);
    }

    private void logError(Exception ex) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[2], ex);
        }
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= ';';
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; ++i) {
            chars[i] ^= _xor(i % 5);
        }
        return new String(chars).intern();
    }

    private static char _xor(int index) {
        switch (index) {
            case 0:
                return '\031';
            case 1:
                return '5';
            case 2:
                return '\001';
            case 3:
                return '\006';
            default:
                return ';';
        }
    }

    private static final String[] strings = {decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")) };
}
