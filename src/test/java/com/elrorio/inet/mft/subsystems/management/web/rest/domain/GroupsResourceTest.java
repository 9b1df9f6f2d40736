package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elrorio.inet.vfs.Group;

import java.util.Arrays;

import javax.ws.rs.WebApplicationException;

import org.junit.Test;

public class GroupsResourceTest {

    private final FakeManagementService fake = new FakeManagementService();
    private final GroupsResource resource = new GroupsResource("d", fake.service);

    /** Reading and setting a group's members and deleting a group go to the service for the resource's domain and that group. */
    @Test
    public void membershipAndDeleteTargetOwnDomainAndGroup() {
        String[] members = {"alice", "bob"};
        fake.answers.put("getGroupAccounts", members);

        assertSame(members, resource.groupAccounts("staff"));
        resource.setGroupAccounts("staff", members);
        resource.delete("staff");

        assertArrayEquals(new Object[]{"d", "staff"}, fake.argsOf("getGroupAccounts"));
        assertArrayEquals(new Object[]{"d", "staff", members}, fake.argsOf("setGroupAccounts"));
        assertArrayEquals(new Object[]{"d", "staff"}, fake.argsOf("deleteGroup"));
    }

    /** Copying from a group the domain does not have fails as not found and stores nothing. */
    @Test
    public void unknownCopySourceStoresNothing() {
        fake.answers.put("getGroups", new Group[0]);
        try {
            resource.copy("missing", "copy", null);
            fail();
        } catch (WebApplicationException expected) {
            assertTrue(expected.getCause() instanceof WebApplicationException);
            assertEquals(404, ((WebApplicationException) expected.getCause()).getResponse().getStatus());
        }
        assertEquals(Arrays.asList("getGroups"), fake.calls);
    }
}
