package com.elrorio.inet.mft.subsystems.management.web.rest.docs;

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

    @Override
    public List<Parameter> extractParameters(
            List<Annotation> annotations,
            Type type,
            Set<Type> typesToSkip,
            Iterator<SwaggerExtension> chain
    ) {
        List<Parameter> parameters = new ArrayList<Parameter>();
        if (shouldIgnoreType(type, typesToSkip)) {
            return parameters;
        }
        for (Annotation annotation : annotations) {
            if (annotation instanceof MatrixParam) {
                MatrixParam matrixParam = (MatrixParam) annotation;
                MartixParameter parameter = new MartixParameter(matrixParam.value());
                parameters.add(parameter);
            }
        }
        boolean noMatrixParam = parameters.isEmpty();
        if (noMatrixParam) {
            parameters = super.extractParameters(annotations, type, typesToSkip, chain);
        }
        return parameters;
    }

    private class MartixParameter extends AbstractSerializableParameter<MartixParameter> {

        private static final String parameterLocation;

        static {
            // decodes the encoded parameter location
            char[] chars = "".toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 42;
                        break;
                    case 1:
                        mask = 40;
                        break;
                    case 2:
                        mask = 35;
                        break;
                    case 3:
                        mask = 126;
                        break;
                    case 4:
                        mask = 122;
                        break;
                    case 5:
                        mask = 77;
                        break;
                    default:
                        mask = 25;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (32 ^ mask));
                i++;
            } while (i < chars.length);
            parameterLocation = new String(chars).intern();
        }

        private MartixParameter(String name) {
            setIn(parameterLocation);
            setName(name);
            setRequired(true);
        }
    }

}
