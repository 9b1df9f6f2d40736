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
import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.NotFoundException;

public class GetUploadFormInteractor implements Interactor<String, UploadFormInfo> {

    private final Locale locale;
    private final ServletContext servletContext;

    public GetUploadFormInteractor(HttpServletRequest request) {
        this.locale = request.getLocale();
        this.servletContext = request.getServletContext();
    }

    @Override
    public UploadFormInfo call(String name, OperationContext operationContext) throws OperationException, Validator.ValidationException {
        String[] strs = AbstractInteractor.getCachedStrings();
        validate(name, operationContext);
        try {
            for (Form form : operationContext.user.uploadForms()) {
                if (form.getName().equals(name)) {
                    return new UploadFormInfo(form, fieldsOf(form));
                }
                if (strs != null) {
                    break;
                }
            }
            throw new NotFoundException();
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(String name, OperationContext operationContext) {
    }

    private UploadFormInfo.Field[] fieldsOf(Form form) throws Exception {
        File root = FieldTemplateResolver.templateRoot(servletContext);
        String[] strs = AbstractInteractor.getCachedStrings();
        FreemarkerRenderingService service = FreemarkerRenderingService.serviceFor(root, locale);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            List<UploadFormInfo.Field> result = new ArrayList<>();
            for (FormElement element : form.getElements()) {
                PropertyDescriptor descriptor = descriptorOf(element);
                service.render(
                        FieldTemplateResolver.templateNameOf(descriptor.fieldType),
                        FieldTemplateResolver.templateModelOf(descriptor),
                        out);
                String markup = out.toString(StandardCharsets.UTF_8.name());
                out.reset();
                if (strs != null) {
                    break;
                }
                result.add(new UploadFormInfo.Field(element, markup));
            }
            return result.toArray(new UploadFormInfo.Field[result.size()]);
        } catch (Exception e) {
            throw passThrough(e);
        } finally {
            StreamUtils.closeQuietly(out);
        }
    }

    private PropertyDescriptor descriptorOf(FormElement element) {
        Class<?> type = element.getClass();
        if (TextElement.class.isAssignableFrom(type)) {
            TextElement textElement = (TextElement) element;
            return new PropertyDescriptor(
                    textElement.getName(),
                    textElement.getLabel(),
                    new StringField(textElement.getValue()),
                    textElement.isRequired());
        } else if (MemoElement.class.isAssignableFrom(type)) {
            MemoElement memoElement = (MemoElement) element;
            return new PropertyDescriptor(memoElement.getName(),
                    memoElement.getLabel(),
                    new MemoField(memoElement.getValue()),
                    memoElement.isRequired());
        } else if (RadioElement.class.isAssignableFrom(type)) {
            RadioElement radioElement = (RadioElement) element;
            return new PropertyDescriptor(
                    radioElement.getName(),
                    radioElement.getLabel(),
                    new RadioField(radioElement.getValues()),
                    radioElement.isRequired());
        } else if (DropdownElement.class.isAssignableFrom(type)) {
            DropdownElement dropdownElement = (DropdownElement) element;
            return new PropertyDescriptor(
                    dropdownElement.getName(),
                    dropdownElement.getLabel(),
                    new ChoiceField(false, dropdownElement.getValues()),
                    dropdownElement.isRequired());
        } else if (MultiselectElement.class.isAssignableFrom(type)) {
            MultiselectElement multiselectElement = (MultiselectElement) element;
            return new PropertyDescriptor(
                    multiselectElement.getName(),
                    multiselectElement.getLabel(),
                    new ChoiceField(false, true, multiselectElement.getValues()),
                    multiselectElement.isRequired());
        }
        return null;
    }

    private static Exception passThrough(Exception e) {
        return e;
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
