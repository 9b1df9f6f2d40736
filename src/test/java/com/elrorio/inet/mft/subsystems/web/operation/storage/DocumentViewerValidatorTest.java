package com.elrorio.inet.mft.subsystems.web.operation.storage;

import static org.junit.Assert.fail;

import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

import javassist.util.proxy.ProxyFactory;

import org.junit.Test;

public class DocumentViewerValidatorTest {

    /** Only a user whose role allows file viewing, and no anonymous request, may open the document viewer. */
    @Test
    public void viewingNeedsTheFileViewingPermission() throws Exception {
        DocumentViewerValidator validator = new DocumentViewerValidator();

        validator.assertPermissionGranted(userWith(User.Permission.FILE_VIEWING, User.Permission.UI_HTML));
        assertRefused(validator, userWith(User.Permission.UI_HTML, User.Permission.FILE_SEARCHING));
        assertRefused(validator, null);
    }

    private static void assertRefused(DocumentViewerValidator validator, User user) {
        try {
            validator.assertPermissionGranted(user);
            fail("viewing allowed");
        } catch (Validator.ValidationException expected) {
            // refused
        }
    }

    private static User userWith(User.Permission... permissions) {
        User.Role role = new User.Role(permissions);
        // a javassist proxy, as a JDK proxy would initialize classes that User's methods name
        ProxyFactory factory = new ProxyFactory();
        factory.setInterfaces(new Class[] {User.class});
        try {
            return (User) factory.create(new Class[0], new Object[0],
                    (self, method, proceed, args) -> "role".equals(method.getName()) ? role : null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
