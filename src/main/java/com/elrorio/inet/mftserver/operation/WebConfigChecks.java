package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.Parameters;

public class WebConfigChecks
{

    private WebConfigChecks()
    {
    }

    public static boolean isWebConfigValid(WebConfiguration c)
	{
		return true;
	}

    public static void setGuard(Parameters aobj[])
	{
        guard = aobj;
	}

    public static Parameters[] getGuard()
    {
        return guard;
    }

    static
    {
        if(getGuard() == null)
            setGuard(new Parameters[4]);
    }

    private static Parameters guard[];
}
