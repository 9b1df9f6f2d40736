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
    private final List<Form> forms;

    public GetUploadFormInteractor(ServletContext servletContext, List<Form> forms) {
        this.servletContext = servletContext;
        this.forms = forms;
    }

    @Override
    public UploadFormInfo call(final String formName, OperationContext context) throws OperationException, Validator.ValidationException {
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
        File templateRoot = FieldTemplateResolver.templateRoot(servletContext);
        FreemarkerRenderingService freemarker = FreemarkerRenderingService.serviceFor(templateRoot);
        try (ByteArrayOutputStream stream = new ByteArrayOutputStream()) {
            List<UploadFormInfo.Field> fields = new ArrayList<>();
            for (FormElement element : form.getElements()) {
                PropertyDescriptor desc = descriptorOf(element);
                freemarker.render(FieldTemplateResolver.templateNameOf(desc.fieldType),
                        FieldTemplateResolver.templateModelOf(desc), stream);

                String html = stream.toString(StandardCharsets.UTF_8.name());
                stream.reset();

                fields.add(new UploadFormInfo.Field(element, html));
            }
            return fields.toArray(new UploadFormInfo.Field[fields.size()]);
        }

    }

    protected GetUploadFormInteractor.PropertyDescriptor descriptorOf(FormElement element) {
        Class<? extends FormElement> clazz = element.getClass();
        if (TextElement.class.isAssignableFrom(clazz)) {
            TextElement el = (TextElement) element;
            return new PropertyDescriptor(el.getName(), el.getLabel(), new StringField(el.getValue()), el.isRequired());
        } else if (MemoElement.class.isAssignableFrom(clazz)) {
            MemoElement el = (MemoElement) element;
            return new PropertyDescriptor(el.getName(), el.getLabel(), new MemoField(el.getValue()), el.isRequired());
        } else if (RadioElement.class.isAssignableFrom(clazz)) {
            RadioElement el = (RadioElement) element;
            return new PropertyDescriptor(el.getName(), el.getLabel(), new RadioField(el.getValues()), el.isRequired());
        } else if (DropdownElement.class.isAssignableFrom(clazz)) {
            DropdownElement el = (DropdownElement) element;
            return new PropertyDescriptor(el.getName(), el.getLabel(), new ChoiceField(false, el.getValues()), el.isRequired());
        } else if (MultiselectElement.class.isAssignableFrom(clazz)) {
            MultiselectElement el = (MultiselectElement) element;
            return new PropertyDescriptor(el.getName(), el.getLabel(), new ChoiceField(false, true, el.getValues()), el.isRequired());
        } else {
            // unsupported element type
            return null;
        }
    }

    public class PropertyDescriptor extends com.elrorio.util.reflection.PropertyDescriptor {

        public PropertyDescriptor(String name, String label, FieldType fieldType, boolean required) {
            super(name, label, "", fieldType, required, false, null);
        }
    }

    public class RadioField extends ChoiceField {
        public RadioField(String... values) {
            super(false, false, values);
        }
    }

}
