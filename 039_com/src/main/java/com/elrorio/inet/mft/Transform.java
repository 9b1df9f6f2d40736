package com.elrorio.inet.mft;

import com.elrorio.util.Parameters;

import java.security.Provider;

/**
 * A named transform that adds a stage to a {@link TransformPipeline}.
 */
public abstract class Transform {

    private static Parameters[] parameters;

    public Transform(String name) {
        Parameters.assertNotNull(name);
        this.name = name;
    }

    public static void setParameters(Parameters[] parameters) {
        Transform.parameters = parameters;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }

    final public String name;

    public abstract TransformPipeline apply(TransformPipeline input, String securityProviderName);

    public abstract TransformPipeline apply(TransformPipeline input, Provider securityProvider);

    static {
        if (Transform.getParameters() != null) {
            Transform.setParameters(new Parameters[1]);
        }
    }
}
