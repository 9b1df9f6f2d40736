package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.mft.AccountInfo;

import java.util.Comparator;

class AdministratorComparator implements Comparator<AccountInfo> {

    @Override
    public int compare(AccountInfo left, AccountInfo right) {
        return Boolean.valueOf(left.isAdministrator()).compareTo(right.isAdministrator());
    }
}
