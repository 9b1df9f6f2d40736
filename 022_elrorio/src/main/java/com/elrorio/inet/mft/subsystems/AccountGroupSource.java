package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.FlowGuard;
import com.elrorio.util.Repository;

import java.util.Collection;

public interface AccountGroupSource extends Repository {

    Collection<Account> getAccounts() throws FlowGuard;

    Collection<Group> getGroups() throws FlowGuard;
}
