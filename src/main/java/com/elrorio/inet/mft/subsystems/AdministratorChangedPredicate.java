package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.Administrator;
import com.elrorio.util.functor.BinaryPredicate;

public class AdministratorChangedPredicate extends BinaryPredicate<Administrator, Administrator> {

    @Override
    public boolean evaluate(Administrator before, Administrator after) {
        return before.getUsername().equals(after.getUsername())
            && (!before.getName().equals(after.getName())
            || !before.getPasswordHash().equals(after.getPasswordHash())
            || before.isEnabled() != after.isEnabled());
    }

}
