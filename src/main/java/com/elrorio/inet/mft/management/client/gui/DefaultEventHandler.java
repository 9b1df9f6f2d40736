package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.VerificationException;
import com.elrorio.util.reflection.PropertyDescriptor;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

class DefaultEventHandler extends ActionContextPanel
{
    private final static String errorTitle;
    private final Class actionClass;
    private final JPanel container;

    private PropertyEditorPanel[] editors;
    private final Logger logger;

    private static final String[] labels;

    public DefaultEventHandler(EventContext context, Class actionClass, boolean withValidation) {
        super(context, withValidation);
        Assert.notNull(actionClass);
        this.actionClass = actionClass;
        setLayout(new BorderLayout());
        this.container = createContainerPanel();
        add(new JScrollPane(this.container), labels[9]);
        this.logger = Logger.getLogger(labels[8]);
    }

    @Override
	public void reset() {
        // Editors are built lazily on first use.
        if (this.editors == null) {
            this.editors = createEditors();
            this.container.add(UITools.createVerticalPanel(this.editors), labels[0]);
            invalidate();
        }
    }

    @Override
	public void apply() {
        reset();
        for (int i = 0; i < this.editors.length; i++) {
            PropertyEditorPanel editor = this.editors[i];
            editor.refresh();
        }
    }

    @Override
	public ActionContext getActionContext() {
        reset();
        ActionContext defaultContext = new ActionContext();
        defaultContext.setActionClass(this.actionClass);

        for (int i = 0; i < this.editors.length; i++) {
            PropertyEditorPanel editor = this.editors[i];
            defaultContext.setParameter(editor.getName(), editor.getValue());
        }

        return defaultContext;
    }

    @Override
	public void setActionContext(ActionContext actionContext) {
        reset();
        Assert.areEqual(actionContext.getActionClass(), this.actionClass, labels[7]);

        String[] parameterNames = actionContext.getParameters();
        for (int i = 0; i < parameterNames.length; i++) {
            String parameterName = parameterNames[i];
            PropertyEditorPanel editor = findEditor(parameterName);
            if (editor != null)
                editor.setValue(actionContext.getParameter(parameterName));
        }
    }

	public boolean isCorrect() {
        reset();
        for (int i = 0; i < this.editors.length; i++) {
            PropertyEditorPanel editor = this.editors[i];

            try {
                editor.verifyValue();
            }
            catch (VerificationException x) {
                Notification n = new Notification(this.context, errorTitle, x.getMessage());
                n.show();
                return false;
            }
        }

        return true;
    }

    private PropertyEditorPanel[] createEditors() {
        List editorList = new ArrayList();

        PropertyDescriptor[] descriptors = loadDescriptors();
        for (int i = 0; i < descriptors.length; i++) {
            PropertyDescriptor descriptor = descriptors[i];
            PropertyEditorPanel editor;

            try {
                editor = new ContextEvent(this.context, descriptor).fire().getEditor();
                editorList.add(editor);
                updatePropertyState(descriptor, editor);
            }
            catch (HandleException e) {
                this.logger.log(Level.WARNING, labels[2] + descriptor + labels[1]);
            }
        }

        return (PropertyEditorPanel[]) editorList.toArray(new PropertyEditorPanel[editorList.size()]);
    }

    private PropertyDescriptor[] loadDescriptors() {
        try {
            AbstractAction action = (AbstractAction) this.actionClass.newInstance();
            PropertyDescriptor[] descriptors = action.getPropertyDescriptors();
            return descriptors == null ? new PropertyDescriptor[0] : descriptors;
        }
        catch (Exception e) {
            return new PropertyDescriptor[0];
        }
    }

    private JPanel createContainerPanel() {
        JPanel result = new JPanel(new BorderLayout());
        result.setBorder(UITools.createRecommendedBorder());
        return result;
    }

    private PropertyEditorPanel findEditor(String propertyName) {
        for (int i = 0; i < this.editors.length; i++) {
            PropertyEditorPanel editor = this.editors[i];
            if (editor.getName().equals(propertyName)) {
                return editor;
            }
        }
        return null;
    }

    @Override
	public String toString() {
        String actionClassName = this.actionClass.getName();
        return actionClassName.substring(actionClassName.lastIndexOf("") + 1).replaceAll(labels[5], labels[6]).replaceAll(labels[3], labels[4]);
    }

	private static char[] encodeChars(String source) {
		char[] chars = source.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ (char) 41);
		}
		return chars;
	}

	// XOR-decodes an encoded string constant with a five-character key.
	private static String xorDecode(char[] ca) {
		for (int i = 0, limit = ca.length; i < limit; i++) {
			char key;
			switch (i % 5) {
			case 4:
				key = 0x29;
				break;
			case 1:
				key = 0x54;
				break;
			case 0:
				key = 0x73;
				break;
			case 3:
				key = 0x6D;
				break;
			default:
				key = 0x10;
			}
			ca[i] ^= key;
		}
		return new String(ca).intern();
	}

    static {
        String[] table = new String[10];

        errorTitle = xorDecode(encodeChars(""));
        table[0] = xorDecode(encodeChars(""));
        table[1] = xorDecode(encodeChars(""));
        table[2] = xorDecode(encodeChars(""));
        table[3] = xorDecode(encodeChars(""));
        table[4] = xorDecode(encodeChars(""));
        table[5] = xorDecode(encodeChars(""));
        table[6] = xorDecode(encodeChars(""));
        table[7] = xorDecode(encodeChars(""));
        table[8] = xorDecode(encodeChars(""));
        table[9] = xorDecode(encodeChars(""));
        labels = table;
    }
}
