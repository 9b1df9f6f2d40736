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
import com.elrorio.util.StreamUtils;
import com.elrorio.util.reflection.FieldType;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.MemoField;

import java.io.ByteArrayOutputStream;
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
        this.locale = request.getLocale();
        this.servletContext = request.getServletContext();
    }

    @Override
    public UploadFormInfo call(String param, OperationContext operationContext) throws OperationException, Validator.ValidationException {
        validate(param, operationContext);

        try {
            for (Form form : forms) {
                if (form.getName().equals(param)) {
                    return new UploadFormInfo(form, fieldsOf(form));
                }
            }
            throw new NotFoundException();
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    protected void validate(String formName, OperationContext operationContext) {
    }

    protected UploadFormInfo.Field[] fieldsOf(Form form) throws Exception {
        FreemarkerRenderingService freemarkerService =
                FreemarkerRenderingService.serviceFor(FieldTemplateResolver.templateRoot(servletContext), locale);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            List<UploadFormInfo.Field> fields = new ArrayList<UploadFormInfo.Field>();
            for (FormElement element : form.getElements()) {
                PropertyDescriptor pd = descriptorOf(element);
                String templateName = FieldTemplateResolver.templateNameOf(pd.fieldType);
                Object model = FieldTemplateResolver.templateModelOf(pd);
                freemarkerService.render(templateName, model, out);
                String html = out.toString(StandardCharsets.UTF_8.name());
                out.reset();
                fields.add(new UploadFormInfo.Field(element, html));
            }
            return fields.toArray(new UploadFormInfo.Field[fields.size()]);
        } finally {
            StreamUtils.closeQuietly(out);
        }
    }

    protected PropertyDescriptor descriptorOf(FormElement element) {
        Class<?> fClass = element.getClass();
        if (TextElement.class.isAssignableFrom(fClass)) {
            TextElement textElement = (TextElement) element;
            return new PropertyDescriptor(textElement.getName(), textElement.getLabel(),
                    new StringField(textElement.getValue()), textElement.isRequired());
        } else if (MemoElement.class.isAssignableFrom(fClass)) {
            MemoElement memoElement = (MemoElement) element;
            return new PropertyDescriptor(memoElement.getName(), memoElement.getLabel(),
                    new MemoField(memoElement.getValue()), memoElement.isRequired());
        } else if (RadioElement.class.isAssignableFrom(fClass)) {
            RadioElement radioElement = (RadioElement) element;
            return new PropertyDescriptor(radioElement.getName(), radioElement.getLabel(),
                    new RadioField(radioElement.getValues()), radioElement.isRequired());
        } else if (DropdownElement.class.isAssignableFrom(fClass)) {
            DropdownElement dropdownElement = (DropdownElement) element;
            return new PropertyDescriptor(dropdownElement.getName(), dropdownElement.getLabel(),
                    new ChoiceField(false, dropdownElement.getValues()), dropdownElement.isRequired());
        } else if (MultiselectElement.class.isAssignableFrom(fClass)) {
            MultiselectElement multiselectElement = (MultiselectElement) element;
            return new PropertyDescriptor(multiselectElement.getName(), multiselectElement.getLabel(),
                    new ChoiceField(false, true, multiselectElement.getValues()), multiselectElement.isRequired());
        }
        return null;
    }

    public class PropertyDescriptor extends com.elrorio.util.reflection.PropertyDescriptor {

        public PropertyDescriptor(String name, String caption, FieldType fieldType, boolean required) {
            super(name, caption, "", fieldType, required, false, null);
        }
    }

    public class RadioField extends ChoiceField {
        public RadioField(String... values) {
            super(false, false, values);
        }
    }
}
