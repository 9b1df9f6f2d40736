package com.elrorio.util;

/**
 * @param <H> The visitable type this visitor can visit.
 */
public abstract class Visitor<H extends Visitable>
{
    public abstract void visit(H visitable, VisitorStack stack) throws VisitException;

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDisabled() {
        return !isEnabled();
    }

    private static boolean enabled;

    static {
        if (!isEnabled()) {
            setEnabled(true);
        }
    }
}
