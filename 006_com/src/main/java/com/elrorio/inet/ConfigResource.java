package com.elrorio.inet;

import com.elrorio.util.Parameters;

public class ConfigResource extends Resource {
    public final ApiResponse2 settings;

    public ConfigResource(ApiResponse2 settings) {
        Parameters.assertNotNull(settings);
        this.settings = settings;
    }
}
