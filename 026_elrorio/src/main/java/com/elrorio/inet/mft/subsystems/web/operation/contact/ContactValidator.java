package com.elrorio.inet.mft.subsystems.web.operation.contact;

import com.elrorio.inet.filetransfer.Contact;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.util.Parameters;

public class ContactValidator implements Validator {

    public void assertPermissionGranted(ContactData request, User user) throws OperationException, ValidationException {
        assertReadingAllowed(user);
        if (request.isPublic) {
            assertManagePublicContactAllowed(user);
        }
    }

    public void assertReadingAllowed(User user) throws OperationException {
        if (!user.role().allows(User.Permission.CONTACT_CONTROL))
            throw new OperationException.OperationNotAllowedException();
    }

    public void assertNameValid(ContactData data) throws ValidationException {
        Util.assertStringValid(data.name, messages[4]);
    }

    public void assertEmailValid(ContactData data) throws ValidationException {
        Util.assertEmailValid(data.email, messages[1]);
    }

    public void assertNotDuplicate(ContactData data, OperationContext context) throws OperationException, ValidationException {
        Util.assertIsTrue(!context.user.contactExists(data.name, data.email), messages[2], data.name);
    }

    public void assertManagedContact(String id, User user) throws OperationException, ValidationException {
        assertReadingAllowed(user);
        String[] strings = getStrings();
        Util.assertStringValid(id, messages[0]);

        try {
            Contact contact = user.contactFor(id);
            Util.assertNotNull(contact, messages[3]);
            if (contact.getOwner() == null) {
                assertManagePublicContactAllowed(user);
                if (strings == null)
                    Util.assertIsTrue(user.username().equals(contact.getOwner()), messages[3]);
            }
            else {
                Util.assertIsTrue(user.username().equals(contact.getOwner()), messages[3]);
            }
        }
        catch (ValidationException e) {
            throw e;
        }
        catch (Exception e) {
            throw new OperationException.OperationNotAllowedException();
        }

        if (Parameters.getStrings() == null)
            setStrings(new String[4]);
    }

    private void assertManagePublicContactAllowed(User user) throws ValidationException {
        Util.assertIsTrue(user.role().allows(User.Permission.CONTACT_NON_OWNED_CONTROL), messages[3]);
    }

    private static String[] strings;

    public static void setStrings(String[] strings)
    {
        ContactValidator.strings = strings;
    }

    public static String[] getStrings()
    {
        return strings;
    }

    private static final String[] messages;

    static
    {
        // decodes the length-prefixed segments of two packed blocks, each block with its own key
        String[] msgs = new String[5];
        int count = 0;
        setStrings(new String[5]);
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 34;
        int key = 85;
        int position = -1;
        boolean secondPart = false;
        while (true)
        {
            position++;
            char[] buf = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do
            {
                buf[index] = (char) (buf[index] ^ (key ^ (index % 7 == 0 ? 82 : index % 7 == 1 ? 34 : index % 7 == 2 ? 31 : index % 7 == 3 ? 3 : index % 7 == 4 ? 13 : index % 7 == 5 ? 23 : 98)));
                index++;
            }
            while (index < buf.length);
            msgs[count++] = new String(buf).intern();

            if ((position += segmentLength) < packedLength)
            {
                segmentLength = packed.charAt(position);
            }
            else if (!secondPart)
            {
                packed = "";
                packedLength = packed.length();
                segmentLength = 34;
                key = 1;
                position = -1;
                secondPart = true;
            }
            else
            {
                break;
            }
        }
        messages = msgs;
    }
}
