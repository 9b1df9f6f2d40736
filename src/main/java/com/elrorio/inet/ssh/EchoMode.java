/*
 * A terminal mode holding one flag, set only by the constructor and read through isEnabled.
 */
package com.elrorio.inet.ssh;

public final class EchoMode implements TerminalMode
{
    private boolean enabled;

    public EchoMode(boolean enabled)
    {
        this.enabled = enabled;
    }

    public boolean isEnabled()
    {
        return enabled;
    }
}
