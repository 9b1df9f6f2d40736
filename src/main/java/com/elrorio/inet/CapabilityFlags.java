package com.elrorio.inet;

public abstract class CapabilityFlags {
    
    private static boolean enabled;
    
    static {
        if(!isDisabled()) {
            setEnabled(true);
        }
    }

    /**
     *  @param enabled    the enabled to set
     */
    public static void setEnabled(final boolean enabled) {
        CapabilityFlags.enabled = enabled;
    }

    /**
     * @return the enabled
     */
    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * @return whether the flag is not set
     */
    public static boolean isDisabled() {
        return !isEnabled();
    }
    
}
