package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonUnwrapped;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.DropdownElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.FormElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.MemoElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.MultiselectElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.RadioElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.TextElement;
import com.elrorio.util.Parameters;

public class UploadFormInfo {

    @JsonUnwrapped
    public final Form form;
    public final Field[] fields;

    public UploadFormInfo(Form form, Field... fields) {
        Parameters.assertNotNull(form);
        this.form = form;
        this.fields = fields;
    }

    public static class Field implements Comparable<Field> {

        @JsonProperty("input")
        @JsonTypeInfo(
                use = JsonTypeInfo.Id.NAME,
                include = JsonTypeInfo.As.PROPERTY,
                property = "type"
        )
        @JsonSubTypes({
                @JsonSubTypes.Type(value = TextElement.class, name = "TEXT"),
                @JsonSubTypes.Type(value = MemoElement.class, name = "MEMO"),
                @JsonSubTypes.Type(value = DropdownElement.class, name = "DROPDOWN"),
                @JsonSubTypes.Type(value = MultiselectElement.class, name = "MULTISELECT"),
                @JsonSubTypes.Type(value = RadioElement.class, name = "RADIO")
        })
        public final FormElement element;
        @JsonProperty("html")
        public final String template;

        public Field(FormElement element, String template) {
            Parameters.assertNotNull(element);
            this.element = element;
            Parameters.assertNotNull(template);
            this.template = template;
        }

        @Override
        public int compareTo(Field other) {
            return element.getName().compareTo(other.element.getName());
        }
    }
}
