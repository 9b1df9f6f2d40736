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

    public static class AsEnumValueTypeDeserializer extends com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.AsEnumValueTypeDeserializer {

	private static boolean enabled = false;

	static {
	    if (!isDisabled())
		setEnabled(true);
	}

	public AsEnumValueTypeDeserializer(JavaType baseType, TypeIdResolver typeIdResolver, String typeIdPropertyName, boolean typeIdVisible, JavaType defaultImpl) {
	    super(baseType, typeIdResolver, typeIdPropertyName, typeIdVisible, defaultImpl);
	}

	public AsEnumValueTypeDeserializer(TypeDeserializerBase src, BeanProperty property) {
	    super(src, property);
	}

	@Override
	public TypeDeserializer forProperty(BeanProperty property) {
	    return new AsEnumValueTypeDeserializer(this, property);
	}

	@Override
	protected Class<?> findSubType(JsonNode jsonNode) {

	    String targetValue = jsonNode.asText();

	    if (Stream.of(ServerPermissions.values()).anyMatch(permissions -> permissions.name().equalsIgnoreCase(targetValue))) {
		return ServerPermissions.class;
	    }

	    if (Stream.of(DomainPermissions.values()).anyMatch(permissions -> permissions.name().equalsIgnoreCase(targetValue))) {
		return DomainPermissions.class;
	    }

	    return super.findSubType(jsonNode);
	}

	public static void setEnabled(boolean enabled) {
	    AsEnumValueTypeDeserializer.enabled = enabled;
	}

	public static boolean isEnabled() {
	    return enabled;
	}

	public static boolean isDisabled() {
	    return !isEnabled();
	}
    }

    public static class TypeResolverBuilder extends StdTypeResolverBuilder {

	@Override
	public StdTypeResolverBuilder init(JsonTypeInfo.Id idType, TypeIdResolver res) {
	    return super.init(JsonTypeInfo.Id.NONE, res);
	}

	@Override
	public TypeDeserializer buildTypeDeserializer(DeserializationConfig config, JavaType baseType, Collection<NamedType> subtypes) {

	    boolean enabled = AsEnumValueTypeDeserializer.isEnabled();
	    JavaType defaultImpl = _defaultImpl == null ? null : ((_defaultImpl != Void.class && _defaultImpl != NoClass.class) ? config.getTypeFactory()
		    .constructSpecializedType(baseType, _defaultImpl) : config.getTypeFactory().constructType(_defaultImpl));
	    TypeDeserializer result = new AsEnumValueTypeDeserializer(baseType, null, _typeProperty, _typeIdVisible, defaultImpl);

	    if (enabled)
		Parameters.setEnabled(!Parameters.isDisabled());

	    return result;
	}

    }

}
