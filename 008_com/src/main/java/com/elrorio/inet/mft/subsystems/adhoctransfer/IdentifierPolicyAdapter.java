package com.elrorio.inet.mft.subsystems.adhoctransfer;

import com.elrorio.util.Identifier;

class IdentifierPolicyAdapter implements Identifier.Policy {

    private final TransferOptions options;
    private int generatedSpecialCount;

    private IdentifierPolicyAdapter(TransferOptions options) {
        this.options = options;
        this.generatedSpecialCount = 0;
    }

    @Override
    public int length() {
        return options.length;
    }

    @Override
    public boolean accept(char c) {
        return acceptLowerCase(c) || acceptUpperCase(c) || acceptDigit(c) ||
                acceptSpecial(c) || Character.isLetter(c);
    }

    private boolean acceptUpperCase(char c) {
        return options.upperCase && Character.isUpperCase(c);
    }

    private boolean acceptLowerCase(char c) {
        return options.lowerCase && Character.isLowerCase(c);
    }

    private boolean acceptDigit(char c) {
        return options.digits && Character.isDigit(c);
    }

    private boolean acceptSpecial(char c) {
        return options.special && !Character.isLetterOrDigit(c) &&
                !Character.isISOControl(c) && !Character.isSpaceChar(c) &&
                generatedSpecialCount++ < options.maxSpecial;
    }

    IdentifierPolicyAdapter(TransferOptions options, ConstructorMarker marker) {
        this(options);
    }
}
