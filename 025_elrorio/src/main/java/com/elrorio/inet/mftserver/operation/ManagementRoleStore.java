package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.subsystems.administrator.authorization.ManagementRole;
import com.elrorio.util.WrappedException;
import com.elrorio.util.Repository;

import java.util.List;

public interface ManagementRoleStore extends Repository {

    boolean roleExists(String roleName) throws WrappedException;

    List<String> listRoleNames() throws WrappedException;

    List<ManagementRole> listRoles() throws WrappedException;

    ManagementRole getRole(String roleName) throws WrappedException;

    List<ManagementRole> findRoles(String searchString) throws WrappedException;

    ManagementRole addRole(ManagementRole role) throws WrappedException;

    ManagementRole updateRole(ManagementRole role) throws WrappedException;

    void removeRole(String roleName) throws WrappedException;

    void deleteRole(String roleName) throws WrappedException;

    void clear() throws WrappedException;
}
