package com.elrorio.inet.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.HandleException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ChangePasswordRequestTest {

    @Test
    public void firingReachesTheHandlersAndRaisesTheErrorOneOfThemSets() throws Exception {
        CommonEventContext context = new CommonEventContext("server");
        final List<String> seen = new ArrayList<String>();
        context.bind(ChangePasswordRequest.class, (ChangePasswordRequest.Handler) request -> {
            seen.add(request.getLogin() + ":" + request.getOldPassword() + ">" + request.getNewPassword());
            if (request.getNewPassword().length() < 6) {
                request.setError(new ChangePasswordRequest.BadPasswordException());
            } else {
                request.setHandled();
            }
        });
        context.bind(ChangePasswordRequest.class, (ChangePasswordRequest.Handler) request -> seen.add("second"));

        ChangePasswordRequest change = new ChangePasswordRequest(context, "alice", "old-secret", "new-secret");
        assertTrue(change.isCompareOldPassword());
        change.fire();
        assertEquals("[alice:old-secret>new-secret]", seen.toString());

        ChangePasswordRequest reset = new ChangePasswordRequest(context, "alice", "short");
        assertFalse(reset.isCompareOldPassword());
        assertFalse(reset.isEnsurePasswordChangingAllowed());
        try {
            reset.fire();
            fail("the handler refused the password");
        } catch (ChangePasswordRequest.BadPasswordException expected) {
        }

        try {
            new ChangePasswordRequest(new CommonEventContext(), "bob", "x", "y").fire();
            fail("nobody handled the request");
        } catch (ChangePasswordRequest.ChangingException unexpected) {
            fail("no error was set");
        } catch (HandleException expected) {
        }
        try {
            new ChangePasswordRequest(context, "", "x", "y");
            fail("an empty login is refused");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void passwordsMustBeGivenAndAnyRequiredGroupCountsAsSpecialCharacters() {
        CommonEventContext context = new CommonEventContext();
        for (String[] passwords : new String[][] {{null, "new"}, {"old", null}}) {
            try {
                new ChangePasswordRequest(context, "alice", passwords[0], passwords[1]);
                fail("a missing password is refused");
            } catch (NullPointerException expected) {
            }
        }
        assertFalse(new ChangePasswordRequest.NonCompliantPasswordException(8, false, false, false, false)
                .areSpecialCharactersRequired());
        assertTrue(new ChangePasswordRequest.NonCompliantPasswordException(8, false, false, true, false)
                .areSpecialCharactersRequired());
        ChangePasswordRequest.NonCompliantPasswordException special =
                new ChangePasswordRequest.NonCompliantPasswordException(null, false, false, false, true);
        assertTrue(special.isNonAlphaNumericRequired());
        assertTrue(special.areSpecialCharactersRequired());
    }
}
