package com.elrorio.inet.mft.subsystems.web.operation.dropzone;

import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.vfs.VfsPaths;

public class DropZoneValidator implements Validator {

    public void assertPermissionGranted(User user) throws ValidationException {
        Util.assertIsTrue(user.role().allows(User.Permission.DROP_ZONE_CONTROL),
                messages[10]);
    }

    public void assertManagedItem(DropZoneData rq, User user) throws OperationException, ValidationException {
        assertManagedItem(rq.name, user);
    }

    public void assertManagedItem(String name, User user) throws OperationException, ValidationException {
        Util.assertIsTrue(user.role().allows(User.Permission.DROP_ZONE_CONTROL), messages[0]);
        Util.assertStringValid(name, messages[5]);
        Util.assertIsTrue(user.dropZoneFor(name) != null, messages[10]);
    }

    public void assertQuotaNotExceeded(User user) throws OperationException, ValidationException {
        if (user.maxOwnedDropZones() != null) {
            Util.assertIsTrue(user.maxOwnedDropZones() == 0 || user.totalOwnedDropZones() < user.maxOwnedDropZones(), messages[3], user.maxOwnedDropZones());
        }
    }

    public void assertValidName(DropZoneData rq) throws ValidationException {
        Util.assertStringValid(rq.name, messages[4]);
    }

    public void assertNotExists(DropZoneData rq, User user) throws OperationException, ValidationException {
        Util.assertIsTrue(!user.dropZoneExists(rq.name), messages[8], rq.name);
    }

    public void assertValidAccount(DropZoneData rq, User user) throws OperationException, ValidationException {
        Util.assertStringValid(rq.account, messages[6]);
        Util.assertIsTrue(user.accountFor(rq.account) != null, messages[2], rq.account);
    }

    public void assertValidUrlBranding(DropZoneData rq, User user) throws OperationException, ValidationException {
        if (rq.theme != null) {
            Util.assertStringValid(rq.theme, messages[7]);
            Util.assertIsTrue(user.webThemeFor(rq.theme) != null, messages[9], rq.theme);
        }
    }

    public void assertValidPath(DropZoneData rq) throws ValidationException {
        Util.assertStringValid(rq.path, messages[11]);
        Util.assertIsTrue(rq.path.startsWith(VfsPaths.separator()), messages[1]);
        Util.assertIsTrue(VfsPaths.resolve(VfsPaths.emptyPath(), rq.path) != null, messages[1]);
    }

    private final static String[] messages;

    static {
        String[] decoded = new String[12];
        int count = unpack("", 37, decoded, 0);
        unpack("", 117, decoded, count);
        messages = decoded;
    }

    // Splits a packed literal into length-prefixed segments (the first one 26 chars long)
    // and stores each decoded segment into target starting at index.
    private static int unpack(String packed, int key, String[] target, int index) {
        int length = packed.length();
        int segmentLength = '\u001a';
        int offset = -1;
        while (true) {
            offset++;
            target[index++] = decrypt(packed.substring(offset, offset + segmentLength), key);
            offset += segmentLength;
            if (offset >= length) {
                return index;
            }
            segmentLength = packed.charAt(offset);
        }
    }

    // XOR-decodes one obfuscated message segment, one character at a time
    private static String decrypt(String encoded, int key) {
        int[] masks = {62, 2, 89, 50, 117, 116, 78};
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
