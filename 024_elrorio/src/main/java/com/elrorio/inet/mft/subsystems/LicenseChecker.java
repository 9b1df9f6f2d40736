package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.ServerLicense;
import com.elrorio.inet.http.Connection2;
import com.elrorio.inet.http.CookieManager;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;

import java.util.Map;

public class LicenseChecker implements com.elrorio.LicenseValidator {

    private static final int timeout = 10000;

    private final String name;
    private final Map<String, OptionList> validators;

    private static final String[] strings = {
            decode(seed("")), decode(seed("")),
    };

    public LicenseChecker(String name, OptionList... options) {
        Assert.notNull(name);
        this.name = name;
        validators = CollectionTools.newMap();
        registerValidators(options);
    }

    public void validate(com.elrorio.License license) throws com.elrorio.ValidationException {
        try {
            String type = ((ServerLicense) license).getType();
            OptionList validator = validators.get(type);
            if (validator != null) {
                validator.requireOption(fetchRemoteValue());
            }
        } catch (Throwable e) {
            throw com.elrorio.ValidationException.wrap(e);
        }
    }

    private String fetchRemoteValue() throws Exception {
        Connection2 connection = new Connection2();
        connection.setTimeout(timeout);
        CookieManager manager = new CookieManager(connection);
        return manager.fetch(name).getContent().trim();
    }

    @Override
    public String toString() {
        return strings[0] + name + '\'' +
                strings[1] + validators +
                '}';
    }

    // region [Helpers]

    private void registerValidators(OptionList[] options) {
        for (OptionList validator : options) {
            validators.put(validator.name, validator);
        }
    }

    private static char[] seed(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3d;
        }
        return chars;
    }

    // XORs the characters with a rotating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 61;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    // endregion

}
