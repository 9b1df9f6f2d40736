package com.elrorio.inet.mft.subsystems.web.operation.webtheme;

import com.elrorio.inet.mft.subsystems.web.ui.core.VersionParam;

public class WebThemeData {

    public String name;
    public String encodedLogo;
    public String owner;
    public String uri;
    @VersionParam
    public int version;
}
