package com.elrorio.util.a;

public class WildcardSelector extends AbstractSelector {

    public WildcardSelector(String text, int priority) {
        super(text, true, priority);
    }

    public WildcardSelector(String text, boolean enabled, int priority) {
        super(text, enabled, priority);
    }

    @Override
    protected boolean matches(String text) {
        return true;
    }

    @Override
    protected String describe() {
        return (AbstractSelector.getFlags() == 0) || !(enabled) ? super.describe() : "<" + text + ">";
    }
}
