package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.subsystems.management.web.rest.FreemarkerRenderingService;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.DropdownElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.FormElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.MemoElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.MultiselectElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.RadioElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.TextElement;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.ui.core.FieldTemplateResolver;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.reflection.FieldType;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.MemoField;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;
import javax.ws.rs.NotFoundException;

public class GetUploadFormInteractor implements Interactor<String, UploadFormInfo> {

    private final ServletContext servletContext;

    public GetUploadFormInteractor(ServletContext servletContext) {
        this.servletContext = servletContext;
    }

    @Override
    public UploadFormInfo call(String path, OperationContext context) throws OperationException, Validator.ValidationException {
        validate(path, context);
        try {
            for (Form form : context.user.uploadForms()) {
                if (form.getName().equals(path)) return new UploadFormInfo(form, fieldsOf(form));
            }
            throw new NotFoundException();
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(String path, OperationContext context) {

    }

    private UploadFormInfo.Field[] fieldsOf(Form form) throws Exception {
        File templateRoot = FieldTemplateResolver.templateRoot(servletContext);
        FreemarkerRenderingService renderingService = FreemarkerRenderingService.serviceFor(templateRoot);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            List<UploadFormInfo.Field> fields = new ArrayList<>();
            for (FormElement element : form.getElements()) {
                PropertyDescriptor descriptor = descriptorOf(element);
                renderingService.render(FieldTemplateResolver.templateNameOf(descriptor.fieldType), FieldTemplateResolver.templateModelOf(descriptor), buffer);
                String html = buffer.toString(StandardCharsets.UTF_8.name());
                buffer.reset();
                fields.add(new UploadFormInfo.Field(element, html));
            }
            return fields.toArray(new UploadFormInfo.Field[fields.size()]);
        } finally {
            StreamUtils.closeQuietly(buffer);
        }
    }

    private PropertyDescriptor descriptorOf(FormElement element) {
        Class<? extends FormElement> clazz = element.getClass();
        if (TextElement.class.isAssignableFrom(clazz)) {
            TextElement e = (TextElement)element;
            return new PropertyDescriptor(e.getName(), e.getLabel(), new StringField(e.getValue()), e.isRequired());
        }
        if (MemoElement.class.isAssignableFrom(clazz)) {
            MemoElement e = (MemoElement)element;
            return new PropertyDescriptor(e.getName(), e.getLabel(), new MemoField(e.getValue()), e.isRequired());
        }
        if (RadioElement.class.isAssignableFrom(clazz)) {
            RadioElement e = (RadioElement)element;
            return new PropertyDescriptor(e.getName(), e.getLabel(), new RadioField(e.getValues()), e.isRequired());
        }
        if (DropdownElement.class.isAssignableFrom(clazz)) {
            DropdownElement e = (DropdownElement)element;
            return new PropertyDescriptor(e.getName(), e.getLabel(), new ChoiceField(false, e.getValues()), e.isRequired());
        }
        if (MultiselectElement.class.isAssignableFrom(clazz)) {
            MultiselectElement e = (MultiselectElement)element;
            return new PropertyDescriptor(e.getName(), e.getLabel(), new ChoiceField(false, true, e.getValues()), e.isRequired());
        }
        return null;
    }

    public class PropertyDescriptor extends com.elrorio.util.reflection.PropertyDescriptor {
        public PropertyDescriptor(String n, String l, FieldType f, boolean r) {
            super(n, l, "", f, r, false, null);
        }
    }

    public class RadioField extends ChoiceField {
        public RadioField(String... values) {
            super(false, false, values);
        }
    }

}
