package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.mft.AccountInfo;

import java.util.Comparator;

class CompanyComparator implements Comparator<AccountInfo> {

    @Override
    public int compare(AccountInfo left, AccountInfo right) {
        return (left.getCompany() != null ? left.getCompany() : "").compareTo(right.getCompany() != null ? right.getCompany() : "");
    }
}
