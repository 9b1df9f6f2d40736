package com.elrorio.inet.mft.subsystems.accounts;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Environment2;
import com.elrorio.util.Service;

import java.util.List;

public interface AccountGroupService
extends Service {
    public List<String> listMembers(String domainName, String ... names)
    throws Environment2;

    public Page<Group> pageGroups(String domainName, PageRequest pageRequest, String ... names)
    throws Environment2;

    public List<Group> findGroups(String domainName)
    throws Environment2;

    public List<Group> findGroups(String domainName, String name)
    throws Environment2;

    public List<String> listNames(String domainName, String name)
    throws Environment2;

    public List<String> listNames(String domainName, String name, String ... names)
    throws Environment2;

    public Group getGroup(String domainName, String groupName)
    throws Environment2;

    public Group createGroup(String domainName, String groupName, String ... names)
    throws Environment2;

    public Group saveGroup(String domainName, Group group)
    throws Environment2;

    public Group updateGroup(String domainName, Group group)
    throws Environment2;

    public void removeMembers(String domainName, String groupName, String ... names)
    throws Environment2;

    public void removeGroup(String name)
    throws Environment2;

    public void clear()
    throws Environment2;
}
