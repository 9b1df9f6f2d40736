/*
 * Jackson mix-in for a WebDAV configuration: contentUsing applies TaggedPropertiesCodec to each
 * TaggedProperties element of the languages array, both when reading and writing, rather than to
 * the array itself.
 */
package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.elrorio.util.ApiMarker;
import com.elrorio.util.TaggedProperties;

@ApiMarker
public interface WebDavConfigurationMixIn {

    @JsonDeserialize(contentUsing = TaggedPropertiesCodec.Deserializer.class)
    public void setLanguages(TaggedProperties[] languages);

    @JsonSerialize(contentUsing = TaggedPropertiesCodec.Serializer.class)
    public TaggedProperties[] getLanguages();

}
