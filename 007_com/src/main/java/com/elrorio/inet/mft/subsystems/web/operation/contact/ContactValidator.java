package com.elrorio.inet.mft.subsystems.web.operation.contact;

import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

public class ContactValidator implements Validator {

    private static final String[] messages;

    static {
        String[] decoded = new String[5];
        int count = 0;
        count = decodeSegments("", '\u001b', 103, decoded, count);
        decodeSegments("", '"', 69, decoded, count);
        messages = decoded;
    }

    // Each packed string holds length-prefixed XOR-encoded segments; the first length is given separately.
    private static int decodeSegments(String packed, int firstLength, int key, String[] target, int count) {
        int start = 0;
        int length = firstLength;
        while (true) {
            target[count++] = decode(packed.substring(start, start + length), key);
            start += length;
            if (start >= packed.length()) {
                return count;
            }
            length = packed.charAt(start);
            start++;
        }
    }

    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 117;
                    break;
                case 1:
                    mask = 55;
                    break;
                case 2:
                    mask = 75;
                    break;
                case 3:
                    mask = 46;
                    break;
                case 4:
                    mask = 70;
                    break;
                case 5:
                    mask = 117;
                    break;
                default:
                    mask = 58;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public void assertPermissionGranted(ContactData contactData, User user) throws OperationException, ValidationException {
        assertReadingAllowed(user);
        if(contactData.isPublic) {
            assertManagePublicContactAllowed(user);
        }
    }

    public void assertReadingAllowed(User user) throws OperationException {
        if (!user.role().allows(User.Permission.CONTACT_CONTROL)) {
            throw new OperationException.OperationNotAllowedException();
        }
    }

    public void assertNameValid(ContactData contactData) throws ValidationException {
        Util.assertStringValid(contactData.name, messages[1]);
    }

    public void assertEmailValid(ContactData contactData) throws ValidationException {
        Util.assertEmailValid(contactData.email, messages[0]);
    }

    public void assertNotDuplicate(ContactData data, OperationContext ctx)
        throws OperationException, ValidationException {
        boolean notDuplicated = !ctx.user.contactExists(data.name, data.email);
        Util.assertIsTrue(notDuplicated, messages[4], data.name);
    }

    public void assertManagedContact(String contactId, User user) throws OperationException, ValidationException {
        assertReadingAllowed(user);
        Util.assertStringValid(contactId, messages[3]);
        try {
            Contact contact = user.contactFor(contactId);
            Util.assertNotNull(contact, messages[2]);
            if(contact.getOwner() == null) {
                assertManagePublicContactAllowed(user);
            } else {
                Util.assertIsTrue(user.username().equals(contact.getOwner()), messages[2]);
            }
        } catch (ValidationException e) {
            throw e;
        } catch (Exception e) {
            throw new OperationException.OperationNotAllowedException();
        }
    }

    private void assertManagePublicContactAllowed(User user) throws ValidationException {
        Util.assertIsTrue(user.role().allows(User.Permission.CONTACT_NON_OWNED_CONTROL), messages[2]);
    }
}
