package com.elrorio.inet.mft.management.client.gui.domain.name;

import com.elrorio.inet.mft.management.client.gui.common.AccountPanelBase;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;

public final class NamePanel extends AccountPanelBase {

	public static boolean stateFlag;

	private static final String titleText = xorDecode(toXorChars(""));
	private static final String hintText = xorDecode(toXorChars(""));

	public NamePanel(EventContext context) {
		super(context, new NameFormPanel(context));
		boolean previousValue = stateFlag;
		header.setTexts(new StringResource(this.context, titleText).toString(), new StringResource(this.context, hintText).toString());
		initialize();
		if (AbstractEvent.eventFlag) {
			stateFlag = !previousValue;
		}
	}

	public void clear() {
		((NameFormPanel)form).clear();
	}

	public String getValue() {
		return ((NameFormPanel)form).getValue();
	}

	public void setValue(String value) {
		((NameFormPanel)form).setValue(value);
	}

  public String getDescription() {
	  return ((NameFormPanel)form).getDescription();
  }

  public void setDescription(String value) {
	  ((NameFormPanel)form).setDescription(value);
  }

  public boolean isCorrect() {
		return ((NameFormPanel)form).isCorrect();
	}

	@Override
	public String toString() {
		return form.toString();
	}

	private void initialize() {
		applyBorder();
	}

	private void applyBorder() {
		form.setBorder(UITools.createRecommendedBorder());
	}

	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		if(chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 55);
		}
		return chars;
	}

	// XOR-decodes an embedded string constant
	private static String xorDecode(final char[] chars) {
		int i =0;
		for(final int N=chars.length; i<N; i++) {
			chars[i] = (char)(chars[i] ^ (i% 5 == 0 ? 'f' : i% 5 == 1 ? 's' : i% 5 == 2 ? '-' : i% 5 == 3 ? 'v' : 55));
		}
		return new String(chars).intern();
	}
}
