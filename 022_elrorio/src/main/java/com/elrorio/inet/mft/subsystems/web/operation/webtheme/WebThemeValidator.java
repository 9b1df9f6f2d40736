package com.elrorio.inet.mft.subsystems.web.operation.webtheme;

import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.util.Base64Format;

import java.util.regex.Pattern;

public class WebThemeValidator implements Validator {

    private static final Pattern NAME_PATTERN;

    public void assertPermissionGranted(User user) throws ValidationException {

        boolean brandingGranted = user.role().allows(User.Permission.URL_BRANDING_READING) && user.role().allows(User.Permission.URL_BRANDING_CONTROL);
        Validator.Util.assertIsTrue(brandingGranted, Resources[1]);
    }

    public void assertManagedItem(String name, User user) throws OperationException, ValidationException {

        boolean userResourceAccessGranted = user.role().allows(User.Permission.URL_BRANDING_READING);
        Validator.Util.assertIsTrue(userResourceAccessGranted, Resources[7]);
        Validator.Util.assertStringValid(name, Resources[5]);
        Validator.Util.assertNotNull(user.webThemeFor(name), Resources[1]);
    }

    public void assertQuotaNotExceeded(User user) throws OperationException, ValidationException {

        if (user.maxOwnedWebThemes() == null) {
            return;
        }
        // a limit of 0 means no limit
        boolean quotaAvailable = user.maxOwnedWebThemes() == 0 || user.totalOwnedWebThemes() < user.maxOwnedWebThemes();
        Validator.Util.assertIsTrue(quotaAvailable, Resources[4], user.maxOwnedWebThemes());
    }

    public void assertNameValid(WebThemeData params) throws ValidationException {

        Validator.Util.assertStringValid(params.name, Resources[6]);
        Validator.Util.assertIsTrue(NAME_PATTERN.matcher(params.name).matches(), Resources[6], params.name);
    }

    public void assertNotExists(WebThemeData params, User user) throws OperationException, ValidationException {

        try {

            Validator.Util.assertIsTrue(!user.webThemeExists(params.name), Resources[2], params.name);
        } catch (OperationException e) {
            throw e;
        }
    }

    public void assertLogoValid(WebThemeData params) throws OperationException, ValidationException {

        Validator.Util.assertStringValid(params.encodedLogo, Resources[0]);
        try {
            byte[] decodedLogo = Base64Format.parseData(params.encodedLogo);
            Validator.Util.assertIsTrue(decodedLogo.length > 0, Resources[8]);
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    private static final String[] Resources;

    // Decodes the message table from two encoded blocks of length-prefixed chunks
    static {
        String[] messages = new String[9];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u001d';
        int position = -1;
        int key = 89;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 104;
                        break;
                    case 1:
                        mask = 65;
                        break;
                    case 2:
                        mask = 85;
                        break;
                    case 3:
                        mask = 115;
                        break;
                    case 4:
                        mask = 71;
                        break;
                    case 5:
                        mask = 90;
                        break;
                    default:
                        mask = 110;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            messages[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\u001c';
            position = -1;
            key = 95;
        }
        Resources = messages;
        NAME_PATTERN = Pattern.compile(Resources[3]);
    }
}
