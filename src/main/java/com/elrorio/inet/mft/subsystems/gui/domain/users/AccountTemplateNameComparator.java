package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.vfs.AccountTemplate;

import java.util.Comparator;

class AccountTemplateNameComparator implements Comparator<AccountTemplate> {
    @Override
    public int compare(AccountTemplate left, AccountTemplate right) {
        return right.getName().compareTo(left.getName());
    }
}
