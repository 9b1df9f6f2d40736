package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.Administrator;
import com.elrorio.util.functor.BinaryPredicate;

public class AdministratorUsernamePredicate extends BinaryPredicate<Administrator, Administrator> {

    @Override
    public boolean evaluate(Administrator administrator1, Administrator administrator2) {
        return administrator1.getUsername().equals(administrator2.getUsername());
    }
}
