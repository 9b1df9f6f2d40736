package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.DropdownElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.MemoElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.MultiselectElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.RadioElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.TextElement;
import com.elrorio.util.SourceMarker;

@SourceMarker
@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "type")
@JsonSubTypes({
        @JsonSubTypes.Type(value = DropdownElement.class, name = "DropdownElement"),
        @JsonSubTypes.Type(value = MemoElement.class, name = "MemoElement"),
		@JsonSubTypes.Type(value = MultiselectElement.class, name = "MultiselectElement"),
		@JsonSubTypes.Type(value = RadioElement.class, name = "RadioElement"),
		@JsonSubTypes.Type(value = TextElement.class, name = "TextElement")
        })
public interface FormElementMixIn {
}
