package com.elrorio.inet.mft.subsystems.management.web.rest.docs;

import com.elrorio.util.Parameters;

import io.swagger.jaxrs.ext.AbstractSwaggerExtension;
import io.swagger.jaxrs.ext.SwaggerExtension;
import io.swagger.models.parameters.AbstractSerializableParameter;
import io.swagger.models.parameters.Parameter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.ws.rs.MatrixParam;

public class MatrixParameterExtension extends AbstractSwaggerExtension {
    private static boolean enabled = false;

    private class MartixParameter extends AbstractSerializableParameter<MartixParameter> {
        private static final String inLocation;

        static {
            char[] chars = "".toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 19;
                        break;
                    case 1:
                        mask = 9;
                        break;
                    case 2:
                        mask = 52;
                        break;
                    case 3:
                        mask = 19;
                        break;
                    case 4:
                        mask = 37;
                        break;
                    case 5:
                        mask = 67;
                        break;
                    default:
                        mask = 75;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (116 ^ mask));
            }
            inLocation = new String(chars).intern();
        }

        private MartixParameter(final String name) {
            setIn(inLocation);
            setName(name);
            setRequired(true);
        }
    }

    @Override
    public List<Parameter> extractParameters(
            List<Annotation> annotations,
            Type type,
            Set<Type> typesToSkip,
            Iterator<SwaggerExtension> chain
    ) {
        final boolean defaultMatrixParameterEnabled = isEnabled();

        List<Parameter> parameters = new ArrayList<>();
        if (shouldIgnoreType(type, typesToSkip)) {
            return parameters;
        }
        boolean matrixParamFound = false;
        boolean stoppedEarly = false;

        for (Annotation annotation : annotations) {
            matrixParamFound = annotation instanceof MatrixParam;
            if (!defaultMatrixParameterEnabled) {
                stoppedEarly = true;
                break;
            }

            if (matrixParamFound) {
                final MatrixParam matrixParam = (MatrixParam) annotation;
                parameters.add(
                        new MartixParameter(
                                matrixParam.value()
                        )
                );
            }
        }

        // without matrix parameters the rest of the extension chain handles the annotations
        boolean delegateToChain = stoppedEarly ? matrixParamFound : parameters.isEmpty();

        List<Parameter> valueToReturn;
        if (!delegateToChain) {
            valueToReturn = parameters;
        } else {
            valueToReturn = super.extractParameters(
                    annotations,
                    type,
                    typesToSkip,
                    chain
            );
        }

        if (Parameters.getFlags() != null) {
            setEnabled(!defaultMatrixParameterEnabled);
        }
        return valueToReturn;
    }

    public static void setEnabled(final boolean enabled) {
        MatrixParameterExtension.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDisabled() {
        return !isEnabled();
    }

    static {
        if (MatrixParameterExtension.isDisabled()) {
            MatrixParameterExtension.setEnabled(true);
        }
    }
}
