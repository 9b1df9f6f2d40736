/*
 * Binary predicate that treats two strings as equal when they match ignoring case, holding the
 * handler that created it in owner.
 */
package com.elrorio.inet.ftp.command;

import com.elrorio.util.functor.BinaryPredicate;

class CaseInsensitiveMatcher extends BinaryPredicate<String, String> {

    CaseInsensitiveMatcher(SecureCommandHandler handler_) {
        owner = handler_;
    }

    @Override
    public boolean evaluate(String lhs, String rhs) {
        return lhs.equalsIgnoreCase(rhs);
    }

    final SecureCommandHandler owner;
}
