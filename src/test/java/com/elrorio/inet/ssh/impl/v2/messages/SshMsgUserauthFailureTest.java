package com.elrorio.inet.ssh.impl.v2.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class SshMsgUserauthFailureTest {

    @Test
    public void joinsTheMethodsThatCanContinueAsANameList() {
        SshMsgUserauthFailure failure =
                new SshMsgUserauthFailure(null, new String[] {"publickey", "password"}, true);
        assertEquals("publickey,password", new String(failure.getAuthentications(), StandardCharsets.US_ASCII));
        assertTrue(failure.isPartialSuccess());
        assertEquals("SSH_MSG_USERAUTH_FAILURE", failure.getName());
        assertTrue(failure.getParametersString(),
                failure.getParametersString().endsWith("; authentications=publickey,password; partial_success=true"));

        SshMsgUserauthFailure single = new SshMsgUserauthFailure(null, new String[] {"password"}, false);
        assertEquals("password", new String(single.getAuthentications(), StandardCharsets.US_ASCII));
        assertFalse(single.isPartialSuccess());
    }

    @Test(expected = NullPointerException.class)
    public void needsTheMethodList() {
        new SshMsgUserauthFailure(null, (byte[]) null, false);
    }
}
