package com.elrorio.inet.mft.subsystems.web.operation.dropzone;

import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.vfs.PathUtils;

public class DropZoneValidator implements Validator {
    private static final String[] messages;
    static {
        String[] decoded = new String[12];
        int count = 0;
        // each segment of a packed source is preceded by its length
        String source = "";
        int length = "".length();
        char segmentLength = (char) 27;
        int key = 85;
        int index = -1;
        while (true) {
            index++;
            char[] chars = source.substring(index, index + segmentLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 64;
                        break;
                    case 1:
                        mask = 24;
                        break;
                    case 2:
                        mask = 57;
                        break;
                    case 3:
                        mask = 120;
                        break;
                    case 4:
                        mask = 107;
                        break;
                    case 5:
                        mask = 19;
                        break;
                    default:
                        mask = 109;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((index += segmentLength) < length) {
                segmentLength = source.charAt(index);
                continue;
            }
            if (key == 111) {
                break;
            }
            // switch over to the second packed source
            source = "";
            length = "".length();
            segmentLength = (char) 26;
            key = 111;
            index = -1;
        }
        messages = decoded;
    }

    public void assertPermissionGranted(User user)
        throws ValidationException
    {
        Validator.Util.assertIsTrue(user.role().allows(User.Permission.DROP_ZONE_CONTROL), messages[5]);
    }

    public void assertManagedItem(DropZoneData data, User user)
        throws OperationException, ValidationException
    {
        assertManagedItem(data.name, user);
    }

    public void assertManagedItem(String zone, User user)
        throws OperationException, ValidationException
    {
        boolean isAllowed;
        try {
            Validator.Util.assertIsTrue(user.role().allows(User.Permission.DROP_ZONE_CONTROL), messages[10]);
            Validator.Util.assertStringValid(zone, messages[0]);
            isAllowed = user.dropZoneFor(zone) != null;
        } catch (OperationException oe) {
            throw passThrough(oe);
        }

        Validator.Util.assertIsTrue(isAllowed, messages[5]);
    }

    public void assertQuotaNotExceeded(User user)
        throws OperationException, ValidationException
    {
        boolean isPermitted;
        try {
            if (user.maxOwnedDropZones() == null) {
                return;
            }
            // a limit of zero means no limit
            if (user.maxOwnedDropZones() == 0) {
                isPermitted = true;
            } else {
                try {
                    isPermitted = user.totalOwnedDropZones() < user.maxOwnedDropZones();
                } catch (OperationException oe) {
                    throw passThrough(oe);
                }
            }
        } catch (OperationException oe) {
            throw passThrough(oe);
        }

        Validator.Util.assertIsTrue(isPermitted, messages[2], user.maxOwnedDropZones());
    }

    public void assertValidName(DropZoneData data)
        throws ValidationException
    {
        Validator.Util.assertStringValid(data.name, messages[4]);
    }

    public void assertNotExists(DropZoneData data, User user)
        throws OperationException, ValidationException
    {
        boolean exists;
        try {
            exists = !user.dropZoneExists(data.name);
        } catch (OperationException oe) {
            throw passThrough(oe);
        }

        Validator.Util.assertIsTrue(exists, messages[11], data.name);
    }

    public void assertValidAccount(DropZoneData data, User user)
        throws OperationException, ValidationException
    {
        boolean exists;
        try {
            Validator.Util.assertStringValid(data.account, messages[8]);
            exists = user.accountFor(data.account) != null;
        } catch (OperationException oe) {
            throw passThrough(oe);
        }

        Validator.Util.assertIsTrue(exists, messages[9], data.account);
    }

    public void assertValidUrlBranding(DropZoneData data, User user)
        throws OperationException, ValidationException
    {
        if (data.theme == null) {

            return;
        }

        boolean exists;
        try {
            Validator.Util.assertStringValid(data.theme, messages[3]);
            exists = user.webThemeFor(data.theme) != null;
        } catch (OperationException oe) {
            try {
                throw passThrough(oe);
            } catch (OperationException oe1) {
                throw passThrough(oe1);

            }
        }

        Validator.Util.assertIsTrue(exists, messages[6], data.theme);
    }

    public void assertValidPath(DropZoneData data)
        throws ValidationException
    {
        boolean resolved;
        try {
            Validator.Util.assertStringValid(data.path, messages[1]);
            Validator.Util.assertIsTrue(data.path.startsWith(PathUtils.getSeparatorString()), messages[7]);
            resolved = PathUtils.resolve(PathUtils.getRoot(), data.path) != null;
        } catch (ValidationException ve) {
            throw passThrough(ve);
        }

        Validator.Util.assertIsTrue(resolved, messages[7]);
    }

    private static <T extends Exception> T passThrough(T exception) {
        return exception;
    }
}
