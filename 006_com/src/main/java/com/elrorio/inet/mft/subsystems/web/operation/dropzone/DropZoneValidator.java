package com.elrorio.inet.mft.subsystems.web.operation.dropzone;

import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.vfs.VfsPaths;

public class DropZoneValidator implements Validator {

    private static final String[] messages;

    public void assertPermissionGranted(User user) throws ValidationException {
        Validator.Util.assertIsTrue(user.role().allows(User.Permission.DROP_ZONE_CONTROL), messages[8]);
    }

    public void assertManagedItem(DropZoneData parameters, User user) throws OperationException, ValidationException {

        if (user.dropZoneExists(parameters.name)) {
            assertManagedItem(parameters.name, user);
        }
    }

    public void assertManagedItem(String name, User user) throws OperationException, ValidationException {

        Validator.Util.assertIsTrue(user.role().allows(User.Permission.DROP_ZONE_CONTROL), messages[3]);
        Validator.Util.assertStringValid(name, messages[9]);

        try {
            user.dropZoneFor(name);
        } catch (Throwable e) {
            Validator.Util.fail(messages[8]);
        }
    }

    public void assertQuotaNotExceeded(User user) throws OperationException, ValidationException {

        if (user.maxOwnedDropZones() == null) {
            return;
        }

        boolean validQuota = user.maxOwnedDropZones() == 0
                ? true
                : user.totalOwnedDropZones() < user.maxOwnedDropZones();

        Validator.Util.assertIsTrue(validQuota, messages[11], user.maxOwnedDropZones());
    }

    public void assertValidName(DropZoneData parameters) throws ValidationException {
        Validator.Util.assertStringValid(parameters.name, messages[7]);
    }

    public void assertNotExists(DropZoneData parameters, User user) throws OperationException, ValidationException {

        String name = parameters.name;

        boolean doesntExist = !user.dropZoneExists(name);

        Validator.Util.assertIsTrue(doesntExist, messages[1], name);
    }

    public void assertValidAccount(DropZoneData parameters, User user) throws OperationException, ValidationException {

        String account = parameters.account;
        Validator.Util.assertStringValid(account, messages[10]);

        boolean accountExists = user.accountFor(account) != null;

        Validator.Util.assertIsTrue(accountExists, messages[5], account);
    }

    public void assertValidUrlBranding(DropZoneData parameters, User user) throws OperationException, ValidationException {

        if (parameters.theme == null) {
            return;
        }

        Validator.Util.assertStringValid(parameters.theme, messages[6]);

        boolean themeValid = user.brandingFor(parameters.theme) != null;

        Validator.Util.assertIsTrue(themeValid, messages[4], parameters.theme);
    }

    public void assertValidPath(DropZoneData parameters) throws ValidationException {

        String path = parameters.path;
        String message = messages[0];

        Validator.Util.assertStringValid(path, messages[2]);
        Validator.Util.assertIsTrue(path.startsWith(VfsPaths.requiredPrefix()), message);
        Object resolved = VfsPaths.resolve(VfsPaths.defaultRoot(), path);

        Validator.Util.assertIsTrue(resolved != null, message);
    }

    static {
        String[] list = new String[12];
        int index = 0;
        String source = "";
        int end = source.length();
        char lastChar = 27;
        int count = -1;
        int key = 110;
        boolean lastSource = false;
        while (true) {
            count++;
            String segment = source.substring(count, count + lastChar);
            char[] content = segment.toCharArray();
            int size = content.length;
            int position = 0;
            // Segments of at most one character are decoded before the size is checked
            boolean result = size <= 1;
            while (true) {
                if (result) {
                    int offset;
                    switch (position % 7) {
                        case 0:
                            offset = 28;
                            break;
                        case 1:
                            offset = 52;
                            break;
                        case 2:
                            offset = 66;
                            break;
                        case 3:
                            offset = 82;
                            break;
                        case 4:
                            offset = 126;
                            break;
                        case 5:
                            offset = 21;
                            break;
                        default:
                            offset = 16;
                            break;
                    }
                    content[position] = (char) (content[position] ^ (key ^ offset));
                    position++;
                }
                if (size <= position) {
                    break;
                }
                result = true;
            }
            String value = new String(content).intern();
            list[index++] = value;
            count += lastChar;
            if (count < end) {
                lastChar = source.charAt(count);
                continue;
            }
            if (lastSource) {
                break;
            }
            // Continue with the second encoded source
            source = "";
            end = source.length();
            lastChar = 30;
            count = -1;
            key = 11;
            lastSource = true;
        }
        messages = list;
    }
}
