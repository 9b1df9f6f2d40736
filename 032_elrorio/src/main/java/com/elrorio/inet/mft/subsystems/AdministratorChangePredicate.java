package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.Administrator;
import com.elrorio.util.functor.BinaryPredicate;

public class AdministratorChangePredicate extends BinaryPredicate<Administrator, Administrator> {

    @Override
    public boolean evaluate(Administrator old, Administrator modified) {
        return old.getUsername().equals(modified.getUsername()) && (
               !old.getName().equals(modified.getName()) ||
               !old.getPasswordHash().equals(modified.getPasswordHash()) ||
                old.isEnabled() != modified.isEnabled());
    }
}
