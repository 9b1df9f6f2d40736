package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.subsystems.administrator.authorization.ManagementRole;
import com.elrorio.util.Storage;
import com.elrorio.util.StorageException;

import java.util.List;

public interface ManagementRoleRepository extends Storage {

    boolean exists(String roleName) throws StorageException;

    List<String> listRoleNames() throws StorageException;

    List<ManagementRole> listRoles() throws StorageException;
    ManagementRole findRole(String name) throws StorageException;

    List<ManagementRole> listRolesFor(String username) throws StorageException;
    ManagementRole addRole(ManagementRole role) throws StorageException;
    ManagementRole updateRole(ManagementRole role) throws StorageException;

    void removeRole(String name) throws StorageException;
    void removeRoleNamed(String name) throws StorageException;

    void clear() throws StorageException;
}
