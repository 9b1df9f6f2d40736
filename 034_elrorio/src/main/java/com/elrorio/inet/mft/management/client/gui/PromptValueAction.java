package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

final class PromptValueAction extends ContextAction {

    private final String sourceText;
    private final LogFilePanel valueAccessor;
    private static final String actionName;

    private static final String actionDescription = xorDecode(toXorChars(""));

    public PromptValueAction(EventContext context, String sourceText,
                             LogFilePanel valueAccessor) {
        super(context, actionName, actionDescription);

        Assert.notNull(sourceText);
        this.sourceText = sourceText;

        Assert.notNull(valueAccessor);
        this.valueAccessor = valueAccessor;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            String initialData = this.valueAccessor.getValue();
            ManagementOperation operation =
                    new ManagementOperation(context, sourceText, initialData);

            String text = operation.startAndWait().getResult();

            this.valueAccessor.setValue(text);
        }
        catch (Throwable ex) {
            ErrorEvent evt = new ErrorEvent(context, ex, true);
            evt.fire();
        }
    }
    private static char[] toXorChars(String s) {
		char[] ac = s.toCharArray();
		if (ac.length < 2)
			ac[0] = (char) (ac[0] ^ 0x48);
		return ac;
	}

	private static String xorDecode(char[] arr) {
		int len = arr.length;
		char[] result = arr;
		for (int i = 0; i < len; i++) {
			char c = result[i];
			int m = i % 5;
			int key;
			switch (m) {
			case 0:
				key = 119;
				break;
			case 1:
				key = 82;
				break;
			case 2:
				key = 2;
				break;
			case 3:
				key = 12;
				break;
			default:
				key = 72;
				break;
			}
			result[i] = (char) (c ^ key);
		}
		return new String(result).intern();
	}
	static {
		actionName = xorDecode(toXorChars(""));
	}
}
