package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.UploadLimitServiceDescriptor;
import com.elrorio.util.Parameters;

public class UploadLimitParametersHolder {

    private static Parameters[] parameters;
    static {
        if ((UploadLimitParametersHolder.parameters = getParameters()) != null) {
            UploadLimitParametersHolder.parameters = new Parameters[1];
        }
    }

    public static boolean isValid(UploadLimitServiceDescriptor descriptor) {
        return true;
    }

    private UploadLimitParametersHolder() {
    }

    public static void setParameters(Parameters[] parameters) {
        UploadLimitParametersHolder.parameters = parameters;
    }

    public static Parameters[] getParameters() {
        return UploadLimitParametersHolder.parameters;
    }
}
