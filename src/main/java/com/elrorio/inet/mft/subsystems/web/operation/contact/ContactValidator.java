package com.elrorio.inet.mft.subsystems.web.operation.contact;

import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.util.Parameters;

public class ContactValidator implements Validator {

    private static String sessionToken;

    private static final String[] messageKeys;

    static {
        setSessionToken(null);
        String[] keys = new String[5];
        int count = 0;
        count = unpack("", 35, 52, keys, count);
        unpack("", 34, 116, keys, count);
        messageKeys = keys;
    }

    public void assertPermissionGranted(ContactData data, User user) throws OperationException, ValidationException {
        assertReadingAllowed(user);
        if (data.isPublic) {
            assertManagePublicContactAllowed(user);
        }
    }

    public void assertReadingAllowed(User user) throws OperationException {
        if (!user.role().allows(User.Permission.CONTACT_CONTROL)) {
            throw new OperationException.OperationNotAllowedException();
        }
    }

    public void assertNameValid(ContactData data) throws ValidationException {
        Util.assertStringValid(data.name, messageKeys[2]);
    }

    public void assertEmailValid(ContactData data) throws ValidationException {
        Util.assertEmailValid(data.email, messageKeys[4]);
    }

    public void assertNotDuplicate(ContactData data, OperationContext context) throws OperationException, ValidationException {
        Util.assertIsTrue(!context.user.contactExists(data.name, data.email),
                messageKeys[0], data.name);
    }

    public void assertManagedContact(String id, User user) throws OperationException, ValidationException {
        assertReadingAllowed(user);
        String token = getSessionToken();
        Util.assertStringValid(id, messageKeys[1]);
        try {
            Contact contact = user.contactFor(id);
            Util.assertNotNull(contact, messageKeys[3]);
            if (contact.getOwner() == null) {
                assertManagePublicContactAllowed(user);
                if (token != null) {
                    Util.assertIsTrue(user.username().equals(contact.getOwner()),
                            messageKeys[3]);
                }
            } else {
                Util.assertIsTrue(user.username().equals(contact.getOwner()),
                        messageKeys[3]);
            }
        } catch (ValidationException e) {
            throw e;
        } catch (Exception e) {
            throw new OperationException.OperationNotAllowedException();
        }
        if (Parameters.status() == 0) {
            setSessionToken("");
        }
    }

    private void assertManagePublicContactAllowed(User user) throws ValidationException {
        Util.assertIsTrue(user.role().allows(User.Permission.CONTACT_NON_OWNED_CONTROL),
                messageKeys[3]);
    }

    public static void setSessionToken(String token) {
        ContactValidator.sessionToken = token;
    }

    public static String getSessionToken() {
        return sessionToken;
    }

    // Splits a packed string into segments, each preceded by its length character, and decodes them into target
    private static int unpack(String packed, int firstLength, int key, String[] target, int count) {
        int length = packed.length();
        int segmentLength = firstLength;
        int index = -1;
        while (true) {
            index++;
            target[count++] = decode(packed.substring(index, index + segmentLength), key);
            index += segmentLength;
            if (index >= length) {
                return count;
            }
            segmentLength = packed.charAt(index);
        }
    }

    // XORs each character with the key combined with a position-dependent mask
    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 118;
                    break;
                case 1:
                    mask = 71;
                    break;
                case 2:
                    mask = 33;
                    break;
                case 3:
                    mask = 95;
                    break;
                case 4:
                    mask = 25;
                    break;
                case 5:
                    mask = 56;
                    break;
                default:
                    mask = 49;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
