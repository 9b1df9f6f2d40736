package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;
import com.fasterxml.jackson.databind.jsontype.impl.TypeIdResolverBase;

@JsonTypeInfo(use = JsonTypeInfo.Id.CUSTOM, include = JsonTypeInfo.As.PROPERTY, property = "type")
@JsonTypeIdResolver(FieldTypeMixIn.IdResolver.class)
public interface FieldTypeMixIn {

    public static class IdResolver extends TypeIdResolverBase {
        private static final String[] nameSubstitutions = new String[]{"", "", ""};

        @Override
        public JsonTypeInfo.Id getMechanism() {
            return JsonTypeInfo.Id.CUSTOM;
        }

        @Override
        public String idFromValue(Object classInstance) {
            return idFromValueAndType(classInstance, classInstance.getClass());
        }

        @Override
        public String idFromValueAndType(Object classInstance, Class<?> fieldClass) {
            String simpleName = fieldClass.getSimpleName();
            String name = simpleName.replaceAll(nameSubstitutions[2], nameSubstitutions[0]);
            name = name.replaceAll(nameSubstitutions[1], nameSubstitutions[0]);
            return name;
        }

        @Override
        public JavaType typeFromId(String typeName) {
            throw new IllegalArgumentException(typeName);
        }
    }
}
