package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.administrator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions;
import com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.Permission;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import org.junit.Test;

public class PermissionMixInRulesTest {

    public static class Grant {
        public Permission permission;
    }

    @Test
    public void aPermissionPropertyIsReadByNameAndAnUnknownNameIsRefused() throws Exception {
        ObjectMapper mapper = new ObjectMapper().addMixIn(Permission.class, PermissionMixIn.class);
        Grant grant = mapper.readValue("{\"permission\":\"DOMAIN_KEYS_READ\"}", Grant.class);
        assertEquals(DomainPermissions.DOMAIN_KEYS_READ, grant.permission);
        try {
            mapper.readValue("[\"NO_SUCH_PERMISSION\"]", new TypeReference<List<Permission>>() { });
            fail("a name that no permission enum declares must be refused");
        } catch (JsonMappingException expected) {
        }
    }
}
