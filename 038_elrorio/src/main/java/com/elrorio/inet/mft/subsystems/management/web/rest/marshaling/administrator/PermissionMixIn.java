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
        public StdTypeResolverBuilder init(JsonTypeInfo.Id idType, TypeIdResolver res) {
            return super.init(JsonTypeInfo.Id.NONE, res);
        }

        @Override
        public TypeDeserializer buildTypeDeserializer(DeserializationConfig config, JavaType baseType, Collection<NamedType> subtypes) {
            String[] cachedStrings = AsEnumValueTypeDeserializer.getCachedStrings();
            JavaType defaultImpl = _defaultImpl == null
                ? null
                : _defaultImpl == Void.class || _defaultImpl == NoClass.class
                    ? config.getTypeFactory().constructType(_defaultImpl)
                    : config.getTypeFactory().constructSpecializedType(baseType, _defaultImpl);
            AsEnumValueTypeDeserializer deserializer = new AsEnumValueTypeDeserializer(
                baseType,
                null,
                _typeProperty,
                _typeIdVisible,
                defaultImpl
            );
            if (cachedStrings != null) {
                Parameters.setCount(Parameters.getCount() + 1);
            }
            return deserializer;
        }
    }

    class AsEnumValueTypeDeserializer extends com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.AsEnumValueTypeDeserializer {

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
        protected Class<?> findSubType(JsonNode node) {
            String enumValue = node.asText();
            if(Stream.of(ServerPermissions.values()).anyMatch(p -> p.name().equalsIgnoreCase(enumValue))) {
                return ServerPermissions.class;
            } else if(Stream.of(DomainPermissions.values()).anyMatch(p -> p.name().equalsIgnoreCase(enumValue))) {
                return DomainPermissions.class;
            } else {
                return super.findSubType(node);
            }
        }

        public static void setCachedStrings(String[] paramArray) {
            cachedStrings = paramArray;
        }

        public static String[] getCachedStrings() {
            return cachedStrings;
        }
        private static String[] cachedStrings;
        static {
            if(getCachedStrings() != null) {
                setCachedStrings(new String[3]);
            }
        }
    }
}
