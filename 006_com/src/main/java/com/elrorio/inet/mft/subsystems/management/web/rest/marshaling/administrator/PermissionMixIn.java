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
        public StdTypeResolverBuilder init(JsonTypeInfo.Id ignored, TypeIdResolver res) {
            return super.init(JsonTypeInfo.Id.NONE, res);
        }

        @Override
        public TypeDeserializer buildTypeDeserializer(DeserializationConfig config, JavaType baseType, Collection<NamedType> subtypes) {
            int state = AsEnumValueTypeDeserializer.getInitState();
            JavaType defaultImpl;
            if (this._defaultImpl == null) {
                defaultImpl = null;
            } else if (this._defaultImpl != Void.class && this._defaultImpl != NoClass.class) {
                defaultImpl = config.getTypeFactory().constructSpecializedType(baseType, this._defaultImpl);
            } else {
                defaultImpl = config.getTypeFactory().constructType(this._defaultImpl);
            }

            AsEnumValueTypeDeserializer typeDeserializer = new AsEnumValueTypeDeserializer(baseType, null, this._typeProperty, this._typeIdVisible, defaultImpl);
            if (state != 0) {
                Parameters.setState(new int[2]);
            }

            return typeDeserializer;
        }
    }

    class AsEnumValueTypeDeserializer extends com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.AsEnumValueTypeDeserializer {

        private static int initState;

        static {
            if (initCheck() == 0) {
                setInitState(100);
            }
        }

        public AsEnumValueTypeDeserializer(JavaType bt, TypeIdResolver idRes, String property, boolean typeIdVisible, JavaType defaultImpl) {
            super(bt, idRes, property, typeIdVisible, defaultImpl);
        }

        public AsEnumValueTypeDeserializer(TypeDeserializerBase src, BeanProperty property) {
            super(src, property);
        }

        @Override
        public TypeDeserializer forProperty(BeanProperty prop) {
            return new PermissionMixIn.AsEnumValueTypeDeserializer(this, prop);
        }

        @Override
        protected Class<?> findSubType(JsonNode typeId) {
            String value = typeId.asText();
            if (Stream.of(ServerPermissions.values()).anyMatch((permissions) -> {
                return permissions.name().equalsIgnoreCase(value);
            })) {
                return ServerPermissions.class;
            } else {
                return Stream.of(DomainPermissions.values()).anyMatch((permissions) -> {
                    return permissions.name().equalsIgnoreCase(value);
                }) ? DomainPermissions.class : super.findSubType(typeId);
            }
        }

        public static void setInitState(int initState) {
            AsEnumValueTypeDeserializer.initState = initState;
        }

        public static int getInitState() {
            return initState;
        }

        public static int initCheck() {
            if (getInitState() == 0) {
                return 0 + 56;
            } else {
                return 0;
            }
        }
    }
}
