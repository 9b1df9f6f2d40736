package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.monitor.DirectoryQuota;

class AppFlags extends DirectoryQuota {

    private AppFlags(){
        super();
    }

    @Override
    public boolean isExceeded() {
        return false;
    }

}
