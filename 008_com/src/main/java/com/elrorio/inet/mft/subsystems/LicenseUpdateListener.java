package com.elrorio.inet.mft.subsystems;

import com.elrorio.License;
import com.elrorio.LicenseException;
import com.elrorio.LicenseListener;
import com.elrorio.inet.CookieStore;
import com.elrorio.inet.HttpClient;
import com.elrorio.inet.filetransfer.ServerLicense;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;

import java.util.Map;

public class LicenseUpdateListener implements LicenseListener {

    private static final int TIMEOUT_MS = 10000;
    private final String url;
    private final Map<String, AllowedValues> handlers;
    private static final String[] STRINGS = {decode(unmask("")),
            decode(unmask(""))};

    public LicenseUpdateListener(String url, AllowedValues ... ids) {
        Assert.notNull(url);
        this.url = url;
        handlers = CollectionTools.newMap();
        registerHandlers(ids);
    }

    public void onLicenseChanged(License serverLicense) throws LicenseException {
        try {
            String type = (((ServerLicense) serverLicense).getType());
            AllowedValues allowedValues = handlers.get(type);
            if (allowedValues != null) {
                String body = fetchLicenseBody();

                allowedValues.validate(body);
            }
        } catch (Throwable e) {
            throw LicenseException.wrap(e);
        }
    }

    private String fetchLicenseBody() throws Exception {
        CookieStore cookieStore = new CookieStore();
        cookieStore.setTimeout(TIMEOUT_MS);
        return new HttpClient(cookieStore).get(url).getBody().trim();
    }

    @Override
    public String toString() {
        return STRINGS[0] + url + '\'' +
                STRINGS[1] + handlers +
                '}';
    }

    private void registerHandlers(AllowedValues[] ids) {
        for (AllowedValues id : ids) {
            handlers.put(id.name, id);
        }
    }

    // Decodes an obfuscated string constant (first step).
    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3f;
        }
        return chars;
    }

    // Decodes an obfuscated string constant (second step).
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 123;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
