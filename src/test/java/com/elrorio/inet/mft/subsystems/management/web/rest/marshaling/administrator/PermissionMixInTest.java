package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.administrator;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions;
import com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.Permission;
import com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.ServerPermissions;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;

public class PermissionMixInTest {

    @Test
    public void readsEachPermissionNameAsTheEnumThatDeclaresIt() throws Exception {
        ObjectMapper mapper = new ObjectMapper().addMixIn(Permission.class, PermissionMixIn.class);
        ServerPermissions server = ServerPermissions.values()[0];
        String json = "[\"DOMAIN_KEYS_READ\", \"" + server.name() + "\"]";
        List<Permission> permissions = mapper.readValue(json, new TypeReference<List<Permission>>() { });
        assertEquals(Arrays.<Permission>asList(DomainPermissions.DOMAIN_KEYS_READ, server), permissions);
    }
}
