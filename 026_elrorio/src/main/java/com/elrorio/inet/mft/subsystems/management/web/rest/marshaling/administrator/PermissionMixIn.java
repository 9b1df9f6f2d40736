package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.administrator;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.DeserializationConfig;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.annotation.JsonTypeResolver;
import com.fasterxml.jackson.databind.annotation.NoClass;
import com.fasterxml.jackson.databind.jsontype.NamedType;
import com.fasterxml.jackson.databind.jsontype.TypeDeserializer;
import com.fasterxml.jackson.databind.jsontype.TypeIdResolver;
import com.fasterxml.jackson.databind.jsontype.impl.StdTypeResolverBuilder;
import com.fasterxml.jackson.databind.jsontype.impl.TypeDeserializerBase;
import com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions;
import com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.ServerPermissions;
import com.elrorio.util.Parameters;

import java.util.Collection;
import java.util.stream.Stream;

@JsonTypeInfo(use = JsonTypeInfo.Id.NONE)
@JsonTypeResolver(PermissionMixIn.TypeResolverBuilder.class)
public interface PermissionMixIn {

    class TypeResolverBuilder extends StdTypeResolverBuilder {

        @Override
        public StdTypeResolverBuilder init(JsonTypeInfo.Id idType, TypeIdResolver idRes) {
            return super.init(JsonTypeInfo.Id.NONE, idRes);
        }

        public TypeDeserializer buildTypeDeserializer(DeserializationConfig config, final JavaType baseType, final Collection<NamedType> subtypes) {
            AsEnumValueTypeDeserializer deserializer;
            Parameters[] parameters = AsEnumValueTypeDeserializer.getParametersCache();
            JavaType defaultImpl;
            if (_defaultImpl == null) {
                defaultImpl = null;
            } else {
                if (_defaultImpl == Void.class || _defaultImpl == NoClass.class) {
                    defaultImpl = config.getTypeFactory().constructType(_defaultImpl);
                } else {
                    defaultImpl = config.getTypeFactory().constructSpecializedType(baseType, _defaultImpl);
                }
            }
            deserializer = new AsEnumValueTypeDeserializer(baseType, null, _typeProperty, _typeIdVisible, defaultImpl);
            if (parameters == null) Parameters.setFlags(new String[3]);
            return deserializer;
        }
    }

    class AsEnumValueTypeDeserializer extends com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.AsEnumValueTypeDeserializer {
        private static Parameters[] parametersCache;

        public AsEnumValueTypeDeserializer(JavaType bt, TypeIdResolver idRes, String typePropertyName, boolean typeIdVisible, JavaType defaultImpl) {
            super(bt, idRes, typePropertyName, typeIdVisible, defaultImpl);
        }

        public AsEnumValueTypeDeserializer(TypeDeserializerBase src, BeanProperty property) {
            super(src, property);
        }

        @Override
        public TypeDeserializer forProperty(BeanProperty prop) {
            return new AsEnumValueTypeDeserializer(this, prop);
        }

        @Override
        protected Class<?> findSubType(JsonNode typeId) {
            String typeName = typeId.asText();
            if (Stream.of(ServerPermissions.values()).anyMatch(e -> e.name().equalsIgnoreCase(typeName))) {
                return ServerPermissions.class;
            }
            if (Stream.of(DomainPermissions.values()).anyMatch(e -> e.name().equalsIgnoreCase(typeName))) {
                return DomainPermissions.class;
            }
            return super.findSubType(typeId);
        }

        public static void setParametersCache(Parameters[] parameters) {
            AsEnumValueTypeDeserializer.parametersCache = parameters;
        }

        public static Parameters[] getParametersCache() {
            return parametersCache;
        }

        static {
            if (getParametersCache() == null) {
                setParametersCache(new Parameters[3]);
            }
        }
    }
}
