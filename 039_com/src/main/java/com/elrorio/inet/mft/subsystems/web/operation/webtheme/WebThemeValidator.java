package com.elrorio.inet.mft.subsystems.web.operation.webtheme;

import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.util.Base64Format;
import com.elrorio.util.Parameters;

import java.util.regex.Pattern;

public class WebThemeValidator implements Validator {
    private static final Pattern NAME_PATTERN;

    public void assertPermissionGranted(final User user) throws ValidationException {
        Validator.Util.assertIsTrue(user.role().allows(User.Permission.URL_BRANDING_READING)
                && user.role().allows(User.Permission.URL_BRANDING_CONTROL), messages[0]);
    }

    public void assertManagedItem(final String name, final User user) throws OperationException, ValidationException {
        Validator.Util.assertIsTrue(user.role().allows(User.Permission.URL_BRANDING_READING), messages[5]);
        Validator.Util.assertStringValid(name, messages[1]);
        Validator.Util.assertNotNull(user.webThemeFor(name), messages[0]);
    }

    public void assertQuotaNotExceeded(final User user) throws OperationException, ValidationException {
        Integer maxOwned = user.maxOwnedWebThemes();
        if (maxOwned == null) {
            return;
        }

        // a limit of zero means no limit
        Validator.Util.assertIsTrue(maxOwned == 0 || user.totalOwnedWebThemes() < maxOwned, messages[3], user.maxOwnedWebThemes());
    }

    public void assertNameValid(final WebThemeData data) throws ValidationException {
        Validator.Util.assertStringValid(data.name, messages[4]);
        Validator.Util.assertIsTrue(NAME_PATTERN.matcher(data.name).matches(), messages[1], data.name);
    }

    public void assertNotExists(WebThemeData data, User user) throws OperationException,
            ValidationException {
        Validator.Util.assertIsTrue(!user.webThemeExists(data.name), messages[7], data.name);
    }

    public void assertLogoValid(WebThemeData data) throws OperationException, ValidationException {
        Validator.Util.assertStringValid(data.encodedLogo, messages[6]);
        try {
            byte[] bytes = Base64Format.parseData(data.encodedLogo);
            Validator.Util.assertIsTrue(bytes.length > 0, messages[8]);
        } catch (Exception exception) {
            throw OperationException.wrap(exception);
        }
        if (Parameters.getFlags() != null) {
            WebThemeData.setParameters(new Parameters[4]);
        }
    }


    private static final String[] messages;
    static {
        // decodes the message table from two length-prefixed, XOR-masked sources
        String[] m = new String[9];
        int n = 0;
        String[] sources = {"", ""};
        int[] firstLengths = {28, 30};
        int[] keys = {115, 47};
        int[] masks = {94, 16, 2, 93, 1, 110, 113};
        for (int part = 0; part < sources.length; part++) {
            String s = sources[part];
            int y = s.length();
            int w = firstLengths[part];
            int x = -1;
            while (true) {
                x++;
                char[] cs = s.substring(x, x + w).toCharArray();
                for (int t = 0; t < cs.length; t++) {
                    cs[t] = (char) (cs[t] ^ (keys[part] ^ masks[t % 7]));
                }
                m[n++] = new String(cs).intern();
                x += w;
                if (x >= y) {
                    break;
                }
                w = s.charAt(x);
            }
        }
        messages = m;
        NAME_PATTERN = Pattern.compile(messages[2]);
    }
}
