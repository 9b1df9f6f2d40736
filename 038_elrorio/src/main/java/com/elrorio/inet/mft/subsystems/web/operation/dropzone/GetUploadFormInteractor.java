package com.elrorio.inet.mft.subsystems.web.operation.dropzone;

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
import com.elrorio.inet.mft.subsystems.web.operation.storage.UploadFormInfo;
import com.elrorio.inet.mft.subsystems.web.ui.core.FieldTemplateResolver;
import com.elrorio.util.IoUtils;
import com.elrorio.util.reflection.FieldType;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.MemoField;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.NotFoundException;

public class GetUploadFormInteractor implements Interactor<String, UploadFormInfo> {

    private final List<Form> forms;
    private final Locale locale;
    private final ServletContext servletContext;

    public GetUploadFormInteractor(List<Form> forms, HttpServletRequest request) {
        this.forms = forms;

        locale = request.getLocale();
        servletContext = request.getServletContext();
    }

    @Override
    public UploadFormInfo call(String formName, OperationContext context) throws OperationException, Validator.ValidationException {
        validate(formName, context);

        try {
            for (Form form : forms) {
                if (form.getName().equals(formName)) {
                    return new UploadFormInfo(form, fieldsOf(form));
                }
            }
            throw new NotFoundException();
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    protected void validate(String formName, OperationContext context) {

    }

    protected UploadFormInfo.Field[] fieldsOf(Form form) throws Exception {
        File templateRootDirectory = FieldTemplateResolver.templateRoot(servletContext);
        FreemarkerRenderingService renderingService = FreemarkerRenderingService.serviceFor(templateRootDirectory, locale);
        List<UploadFormInfo.Field> fields = new ArrayList<>();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        try {
            for (FormElement element : form.getElements()) {
                PropertyDescriptor descriptor = descriptorOf(element);

                renderingService.render(FieldTemplateResolver.templateNameOf(descriptor.fieldType),
                        FieldTemplateResolver.templateModelOf(descriptor), buffer);
                fields.add(new UploadFormInfo.Field(element, buffer.toString(StandardCharsets.UTF_8.name())));
                buffer.reset();
            }

            return fields.toArray(new UploadFormInfo.Field[fields.size()]);
        } finally {
            IoUtils.closeQuietly(buffer);
        }
    }

    protected PropertyDescriptor descriptorOf(FormElement element) {
        Class elementType = element.getClass();

        if (TextElement.class.isAssignableFrom(elementType)) {
            TextElement textElement = (TextElement) element;

            return new PropertyDescriptor(textElement.getName(), textElement.getLabel(), new StringField(textElement.getValue()), textElement.isRequired());
        }

        if (MemoElement.class.isAssignableFrom(elementType)) {
            MemoElement memoElement = (MemoElement) element;

            return new PropertyDescriptor(memoElement.getName(), memoElement.getLabel(), new MemoField(memoElement.getValue()), memoElement.isRequired());
        }

        if (RadioElement.class.isAssignableFrom(elementType)) {
            RadioElement radioElement = (RadioElement) element;

            return new PropertyDescriptor(radioElement.getName(), radioElement.getLabel(), new RadioField(radioElement.getValues()), radioElement.isRequired());
        }

        if (DropdownElement.class.isAssignableFrom(elementType)) {
            DropdownElement dropdownElement = (DropdownElement) element;

            return new PropertyDescriptor(dropdownElement.getName(), dropdownElement.getLabel(), new ChoiceField(false, dropdownElement.getValues()), dropdownElement.isRequired());
        }

        if (MultiselectElement.class.isAssignableFrom(elementType)) {
            MultiselectElement multiselectElement = (MultiselectElement) element;

            return new PropertyDescriptor(multiselectElement.getName(), multiselectElement.getLabel(), new ChoiceField(false, true, multiselectElement.getValues()), multiselectElement.isRequired());
        }

        return null;
    }

    public class PropertyDescriptor extends com.elrorio.util.reflection.PropertyDescriptor {
        public PropertyDescriptor(String name, String description, FieldType fieldType, boolean required) {
            super(name, description, "", fieldType, required, false, null);
        }
    }

    public class RadioField extends ChoiceField {
        public RadioField(String... values) {
            super(false, false, values);
        }
    }

}
