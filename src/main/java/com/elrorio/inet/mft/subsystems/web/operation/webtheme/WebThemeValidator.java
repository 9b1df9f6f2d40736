package com.elrorio.inet.mft.subsystems.web.operation.webtheme;

import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.util.Base64Format;
import com.elrorio.util.Parameters;

import java.util.regex.Pattern;

public class WebThemeValidator implements
        Validator {
    private static final Pattern NAME_PATTERN;
    private static String cachedKey;
    private static final String messages[];

    public void assertPermissionGranted(final User u)
            throws ValidationException {
        Validator.Util.assertIsTrue(u
                        .role()
                        .allows(
                                com.elrorio.inet.mft.subsystems.web.operation.User.Permission.URL_BRANDING_READING) && u.role().allows(com.elrorio.inet.mft.subsystems.web.operation.User.Permission.URL_BRANDING_CONTROL),
                messages[0]);
    }

    public void assertManagedItem(final String name, final User u)
            throws OperationException,
            ValidationException {
        Validator.Util.assertIsTrue(
                u.role().allows(com.elrorio.inet.mft.subsystems.web.operation.User.Permission.URL_BRANDING_READING),
                messages[2]);
        Validator.Util.assertStringValid(name, messages[7]);
        Validator.Util.assertNotNull(u.webThemeFor(name),
                messages[0]);
    }

    public void assertQuotaNotExceeded(final User u)
            throws OperationException,
            ValidationException {
        if (u.maxOwnedWebThemes() == null) {
            return;
        }
        Validator.Util.assertIsTrue(
                u.maxOwnedWebThemes().intValue() == 0
                        || u.totalOwnedWebThemes() < u.maxOwnedWebThemes()
                        .intValue(), messages[6],
                u.maxOwnedWebThemes());
    }

    public void assertNameValid(final String name)
            throws ValidationException {
        Validator.Util.assertStringValid(name, messages[1]);
        Validator.Util.assertIsTrue(NAME_PATTERN.matcher(name).matches(),
                messages[1], name);
    }

    public void assertNameValid(final WebThemeData webThemeData)
            throws ValidationException {
        assertNameValid(webThemeData.name);
    }

    public void assertNotExists(final WebThemeData webThemeData, final User user)
            throws OperationException, ValidationException {
        Validator.Util.assertIsTrue(
                !user.webThemeExists(webThemeData.name), messages[3],
                webThemeData.name);
    }

    public void assertLogoValid(final WebThemeData webThemeData)
            throws OperationException, ValidationException {
        getCachedKey();
        Validator.Util.assertStringValid(webThemeData.encodedLogo, messages[8]);
        try {
            final byte data[] = Base64Format.parseData(webThemeData.encodedLogo);
            Validator.Util.assertIsTrue(data.length > 0, messages[5]);
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
        if (Parameters.getCount() != 0) {
            setCachedKey("");
        }
    }

    public static void setCachedKey(String cachedKey) {
        WebThemeValidator.cachedKey = cachedKey;
    }

    public static String getCachedKey() {
        return cachedKey;
    }

    // Messages are stored as two packed, masked strings and unpacked on class load
    static {
        final String as[] = new String[9];
        setCachedKey("");
        int count = unpack("", '\u001c', 88, as, 0);
        unpack("", '\u001d', 83, as, count);
        messages = as;
        NAME_PATTERN = Pattern.compile(messages[4]);
    }

    // Each segment is followed by a char holding the length of the next one
    private static int unpack(final String packed, final int firstLength, final int key, final String target[], int index) {
        int length = firstLength;
        int start = 0;
        while (true) {
            target[index++] = unmask(packed.substring(start, start + length), key);
            start += length;
            if (start >= packed.length()) {
                return index;
            }
            length = packed.charAt(start);
            start++;
        }
    }

    private static String unmask(final String segment, final int key) {
        final char ac[] = segment.toCharArray();
        int i = 0;
        do {
            ac[i] = (char) (ac[i] ^ (key ^ maskFor(i)));
        } while (++i < ac.length);
        return new String(ac).intern();
    }

    private static int maskFor(int i) {
        switch (i % 7) {
            case 0:
                return 45;

            case 1:
                return 67;

            case 2:
                return 42;

            case 3:
                return 59;

            case 4:
                return 9;

            case 5:
                return 6;
        }
        return 90;
    }
}
