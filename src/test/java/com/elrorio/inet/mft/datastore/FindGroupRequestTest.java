package com.elrorio.inet.mft.datastore;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.elrorio.util.event.CommonEventContext;
import org.junit.Test;

public class FindGroupRequestTest {

    private final CommonEventContext context = new CommonEventContext();

    @Test
    public void anUnknownGroupIsNullNotAnError() {
        context.bind(FindGroupRequest.class, new FindGroupRequest.Handler() {
            public void handle(FindGroupRequest request) {
            }
        });
        assertNull(new FindGroupRequest(context, "nobody").fire().getGroup());
    }

    @Test
    public void nullNamesAndGroupsAreRejected() {
        try {
            new FindGroupRequest(context, null);
            fail("a name is required");
        } catch (NullPointerException expected) {
        }
        try {
            new FindGroupRequest(context, "staff").setGroup(null);
            fail("a found group cannot be null");
        } catch (NullPointerException expected) {
        }
    }
}
