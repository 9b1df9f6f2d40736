package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.subsystems.administrator.authorization.ManagementRole;
import com.elrorio.util.ProcessingException;
import com.elrorio.util.Repository;

import java.util.List;

public interface ManagementRoleStore extends Repository {

    boolean roleExists(String name) throws ProcessingException;

    List<String> getRoleNames() throws ProcessingException;

    List<ManagementRole> getRoles() throws ProcessingException;

    ManagementRole getRole(String name) throws ProcessingException;

    List<ManagementRole> getRolesByDomain(String domain) throws ProcessingException;

    ManagementRole addRole(ManagementRole role) throws ProcessingException;

    ManagementRole updateRole(ManagementRole role) throws ProcessingException;

    void deleteRole(String name) throws ProcessingException;

    void removeRole(String name) throws ProcessingException;

    void clear() throws ProcessingException;
}
