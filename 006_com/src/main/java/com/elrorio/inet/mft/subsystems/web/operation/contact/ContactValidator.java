package com.elrorio.inet.mft.subsystems.web.operation.contact;

import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.util.Parameters;

public class ContactValidator implements Validator {

    private final int MAX_NAME_LENGTH = 256;
    private final String NAME_REGEXP = ContactValidator.STRINGS[5];
    private static final String[] STRINGS;

    // Unpacks the length-prefixed, XOR-masked string table.
    static {
        int[] masks = {16, 126, 3, 99, 42, 97, 122};
        String[] strings = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '!';
        int offset = -1;
        int key = 95;
        boolean lastBatch = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ masks[j % 7]));
            }
            strings[count++] = new String(chars).intern();
            offset += segmentLength;
            if (offset < packedLength) {
                segmentLength = packed.charAt(offset);
                continue;
            }
            if (lastBatch) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            segmentLength = '\u00f5';
            offset = -1;
            key = 20;
            lastBatch = true;
        }
        STRINGS = strings;
    }

    public void assertPermissionGranted(ContactData contact, User user) throws OperationException, ValidationException {
        assertReadingAllowed(user);
        if (contact.isPublic) {
            assertManagePublicContactAllowed(user);
        }
    }

    public void assertReadingAllowed(User user) throws OperationException {
        if (!user.role().allows(User.Permission.CONTACT_CONTROL)) {
            throw new OperationException.OperationNotAllowedException();
        }
    }

    public void assertNameValid(ContactData contact) throws ValidationException {
        assertNameValid(contact.name, ContactValidator.STRINGS[0]);
    }

    public void assertCompanyValid(ContactData contact) throws ValidationException {
        if (contact.company == null || contact.company.trim().isEmpty()) {
            return;
        }
        assertNameValid(contact.company, ContactValidator.STRINGS[4]);
    }

    public void assertEmailValid(ContactData contact) throws ValidationException {
        Util.assertEmailValid(contact.email, ContactValidator.STRINGS[2]);
    }

    public void assertNotDuplicate(ContactData contact, OperationContext context) throws OperationException, ValidationException {
        boolean result = !context.user.contactExists(contact.name, contact.email);
        Util.assertIsTrue(result, ContactValidator.STRINGS[1], contact.name);
    }

    public void assertManagedContact(String contactId, User user) throws OperationException, ValidationException {
        assertReadingAllowed(user);

        Parameters[] parameters = ContactData.getParameters();
        Util.assertStringValid(contactId, ContactValidator.STRINGS[7]);

        try {
            Contact contact = user.contactFor(contactId);
            Util.assertNotNull(contact, ContactValidator.STRINGS[7]);
            boolean checkOwner = true;
            if (contact.getOwner() == null) {
                assertManagePublicContactAllowed(user);
                checkOwner = parameters != null;
            }
            if (checkOwner) {
                Util.assertIsTrue(user.username().equals(contact.getOwner()), ContactValidator.STRINGS[7]);
            }
        } catch (ValidationException e) {
            throw e;
        } catch (Exception e) {
            throw new OperationException.OperationNotAllowedException();
        }

        if (Parameters.current() != null) {
            ContactData.setParameters(new Parameters[3]);
        }
    }

    private void assertManagePublicContactAllowed(User user) throws ValidationException {
        Util.assertIsTrue(user.role().allows(User.Permission.CONTACT_NON_OWNED_CONTROL), ContactValidator.STRINGS[3]);
    }

    public void assertNameValid(String name, String errorKey) throws ValidationException {
        Util.assertStringValid(name, errorKey);
        boolean valid = name.length() <= MAX_NAME_LENGTH && name.matches(ContactValidator.STRINGS[6]);
        Util.assertIsTrue(valid, errorKey, name);
    }
}
