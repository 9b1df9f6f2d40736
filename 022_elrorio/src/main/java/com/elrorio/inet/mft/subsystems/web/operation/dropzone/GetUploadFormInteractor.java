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
import com.elrorio.util.Parameters;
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
    private final List<Form> forms;

    public GetUploadFormInteractor(ServletContext servletContext, List<Form> forms) {
        this.servletContext = servletContext;
        this.forms = forms;
    }

    @Override
    public UploadFormInfo call(String name, OperationContext context) throws OperationException, Validator.ValidationException {
        Parameters[] parameters = DropZoneData.getParametersCache();

        validate(name, context);

        try {
            for (Form form : forms) {
                if (form.getName().equals(name)) {
                    return new UploadFormInfo(form, fieldsOf(form));
                }
                if (parameters == null) {
                    break;
                }
            }
            throw new NotFoundException();
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    protected void validate(String name, OperationContext context) {
        // to override
    }

    protected UploadFormInfo.Field[] fieldsOf(Form form) throws Exception {
        File templateRoot = FieldTemplateResolver.templateRoot(servletContext);
        Parameters[] parameters = DropZoneData.getParametersCache();
        FreemarkerRenderingService renderingService = FreemarkerRenderingService.serviceFor(templateRoot);

        List<UploadFormInfo.Field> fields = new ArrayList<>();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (FormElement element : form.getElements()) {
                PropertyDescriptor property = descriptorOf(element);

                renderingService.render(FieldTemplateResolver.templateNameOf(property.fieldType),
                        FieldTemplateResolver.templateModelOf(property), out);

                String html = out.toString(StandardCharsets.UTF_8.name());
                out.reset();

                if (parameters == null) break;
                fields.add(new UploadFormInfo.Field(element, html));
                if (parameters == null) {
                    Parameters.setSentinels(new int[2]);
                    break;
                }
            }
            return fields.toArray(new UploadFormInfo.Field[fields.size()]);
        }
        finally {
            StreamUtils.closeQuietly(out);
        }
    }

    protected PropertyDescriptor descriptorOf(FormElement element) {
        Class<?> elementClass = element.getClass();

        if (TextElement.class.isAssignableFrom(elementClass)) {
            TextElement textElement = (TextElement) element;
            return new PropertyDescriptor(textElement.getName(), textElement.getLabel(),
                    new StringField(textElement.getValue()), textElement.isRequired()
            );
        }
        if (MemoElement.class.isAssignableFrom(elementClass)) {
            MemoElement memoElement = (MemoElement) element;
            return new PropertyDescriptor(memoElement.getName(), memoElement.getLabel(),
                    new MemoField(memoElement.getValue()), memoElement.isRequired()
            );
        }
        if (RadioElement.class.isAssignableFrom(elementClass)) {
            RadioElement radioElement = (RadioElement) element;
            return new PropertyDescriptor(radioElement.getName(), radioElement.getLabel(),
                    new RadioField(radioElement.getValues()), radioElement.isRequired()
            );
        }
        if (DropdownElement.class.isAssignableFrom(elementClass)) {
            DropdownElement dropdownElement = (DropdownElement) element;
            return new PropertyDescriptor(dropdownElement.getName(), dropdownElement.getLabel(),
                    new ChoiceField(false, dropdownElement.getValues()), dropdownElement.isRequired()
            );
        }
        if (MultiselectElement.class.isAssignableFrom(elementClass)) {
            MultiselectElement multiselectElement = (MultiselectElement) element;
            return new PropertyDescriptor(multiselectElement.getName(), multiselectElement.getLabel(),
                    new ChoiceField(false, true, multiselectElement.getValues()), multiselectElement.isRequired()
            );
        }
        return null; // unsupported element type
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
