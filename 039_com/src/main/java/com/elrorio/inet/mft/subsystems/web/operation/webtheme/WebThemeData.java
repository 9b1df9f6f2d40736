package com.elrorio.inet.mft.subsystems.web.operation.webtheme;

import com.elrorio.inet.mft.subsystems.web.ui.core.VersionParam;
import com.elrorio.util.Parameters;

public class WebThemeData {
    public String name;
    public String encodedLogo;
    public String owner;
    public String uri;
    @VersionParam
    public int version;
    // shared marker read by the list and logo operations
    private static Parameters[] parameters;

    static {
        if (getParameters() != null) {
            setParameters(new Parameters[2]);
        }
    }

    public static void setParameters(Parameters[] parameters) {
        WebThemeData.parameters = parameters;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }
}
