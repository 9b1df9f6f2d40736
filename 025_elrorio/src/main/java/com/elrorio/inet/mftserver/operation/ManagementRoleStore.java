package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.subsystems.administrator.authorization.ManagementRole;
import com.elrorio.util.OperationException2;
import com.elrorio.util.Repository;

import java.util.List;

public interface ManagementRoleStore extends Repository {

    boolean roleExists(String roleName) throws OperationException2;

    List<String> listRoleNames() throws OperationException2;

    List<ManagementRole> listRoles() throws OperationException2;

    ManagementRole getRole(String roleName) throws OperationException2;

    List<ManagementRole> findRoles(String searchString) throws OperationException2;

    ManagementRole addRole(ManagementRole role) throws OperationException2;

    ManagementRole updateRole(ManagementRole role) throws OperationException2;

    void removeRole(String roleName) throws OperationException2;

    void deleteRole(String roleName) throws OperationException2;

    void clear() throws OperationException2;
}
