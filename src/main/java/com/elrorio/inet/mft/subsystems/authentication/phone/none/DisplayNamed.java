package com.elrorio.inet.mft.subsystems.authentication.phone.none;

public interface DisplayNamed {

    public String getDisplayName();
}
