package com.elrorio.inet.ftpcommands;

import com.elrorio.util.functor.BinaryPredicate;

class CaseInsensitiveEquals extends BinaryPredicate<String, String> {
    final SecureCommandHandler owner;

    CaseInsensitiveEquals(SecureCommandHandler owner) {
        this.owner = owner;
    }

    @Override
    public boolean evaluate( String e1, String e2 )
    {
        return e1.equalsIgnoreCase(e2);
    }
}
