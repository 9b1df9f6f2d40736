package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import java.util.Arrays;
import java.util.Set;

public class SwaggerTools {

    public static final String SEPARATOR = ",";

    public static Set<String> explodeParameter(Set<String> parameterValues) {
        return explodeParameter(parameterValues, SEPARATOR);
    }

    public static Set<String> explodeParameter(Set<String> parameterValues, String delimiter) {
        if (parameterValues != null && parameterValues.size() == 1) {
            String val = parameterValues.iterator().next();
            if (val.contains(String.valueOf(delimiter))) {
                parameterValues.remove(val);
                parameterValues.addAll(Arrays.asList(val.split(delimiter)));
            }
        }
        return parameterValues;
    }

    private SwaggerTools() {
    }
}
