package com.elrorio.inet.mft.subsystems.accounts;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Repository;
import com.elrorio.util.WrappedException;

import java.util.List;

public interface GroupService extends Repository {

    List<String> listGroupNames(String sessionId, String... tags) throws WrappedException;

    Page<Group> pageGroups(String sessionId, PageRequest request, String... tags) throws WrappedException;

    List<Group> listGroups(String sessionId) throws WrappedException;

    List<Group> listGroupsFor(String sessionId, String accountName) throws WrappedException;

    List<String> listGroupNamesFor(String sessionId, String accountName) throws WrappedException;

    List<String> listGroupNamesIn(String sessionId, String groupName, String... filters) throws WrappedException;

    Group getGroup(String sessionId, String fullGroupName) throws WrappedException;

    Group findGroup(String sessionId, String pathId, String... tags) throws WrappedException;

    Group saveGroup(String sessionId, Group group) throws WrappedException;

    Group updateGroup(String sessionId, Group group) throws WrappedException;

    void removeMembers(String sessionId, String groupName, String... accountNames) throws WrappedException;

    void removeGroup(String sessionId) throws WrappedException;

    void clear() throws WrappedException;
}
