package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JToolBar;

public class FtpToolBar extends JToolBar implements ActionListener {
	boolean advanced;
	AppContext config;

	private final static String lookupKey01;
	private final static String lookupKey02;
	private final static String lookupKey03;
	private final static String lookupKey04;
	private final static String lookupKey05;
	private final static String lookupKey06;
	private final static String lookupKey07;
	private final static String lookupKey08;
	private final static String lookupKey09;
	private final static String lookupKey10;
	private final static String lookupKey11;
	private final static String lookupKey12;
	private final static String lookupKey13;
	private final static String lookupKey14;
	private final static String lookupKey15;
	private final static String lookupKey16;
	private final static String lookupKey17;
	private final static String lookupKey18;

	// Ids of the buttons, passed to each button on creation.
	private final static int BUTTON_0 = 0;
	private final static int BUTTON_1 = 1;
	private final static int BUTTON_2 = 2;
	private final static int BUTTON_3 = 3;
	private final static int BUTTON_4 = 4;
	private final static int BUTTON_5 = 5;
	private final static int BUTTON_6 = 6;
	private final static int BUTTON_7 = 7;
	private final static int BUTTON_8 = 8;

	// Number of encoded strings (icon resources and text keys)
	private final static int NUMSTRINGS = 56;

	// Buttons to assign to fixed positions
	private SequenceButton firstButton, secondButton, thirdButton,
			fourthButton, fifthButton, sixthButton;
	private boolean sixthAllowed;

	private SequenceButton lastButton, seventhButton;
	private boolean seventhAllowed;

	// Optional button, created only when the context enables it
	private SequenceButton optionalButton;

	private void createStandardButtons() {
		firstButton = createButton(BUTTON_0, toolBarStrings[1],
				toolBarStrings[30]);
		secondButton = createButton(BUTTON_1, toolBarStrings[28],
				toolBarStrings[22]);
		thirdButton = createButton(BUTTON_2, toolBarStrings[31],
				toolBarStrings[37]);
		fourthButton = createButton(BUTTON_3, toolBarStrings[14],
				toolBarStrings[15]);
		fifthButton = createButton(BUTTON_4, toolBarStrings[2],
				toolBarStrings[34]);

		// Create additional buttons if advanced mode is enabled
		if (advanced) {
			sixthButton = createButton(BUTTON_5, toolBarStrings[33],
					toolBarStrings[5]);
			seventhButton = createButton(BUTTON_7, toolBarStrings[36],
					toolBarStrings[38]);
		}

		// The optional button is created only when enabled; the last
		// button is always created.
		if (config.isOptionalButtonEnabled()) {
			optionalButton = createButton(BUTTON_8, toolBarStrings[35],
					toolBarStrings[23]);
		}

		lastButton = createButton(BUTTON_6, toolBarStrings[17],
				toolBarStrings[24]);
	}

	private void createAlternateButtons() {
		firstButton = createButton(BUTTON_0, toolBarStrings[45],
				toolBarStrings[30]);
		secondButton = createButton(BUTTON_1, toolBarStrings[10],
				toolBarStrings[22]);
		thirdButton = createButton(BUTTON_2, toolBarStrings[3],
				toolBarStrings[37]);

		fourthButton = createButton(BUTTON_3, toolBarStrings[46],
				toolBarStrings[15]);
		fifthButton = createButton(BUTTON_4, toolBarStrings[47],
				toolBarStrings[34]);

		// Create additional buttons if advanced mode is enabled
		if (advanced) {
			sixthButton = createButton(BUTTON_5, toolBarStrings[9],
					toolBarStrings[5]);
			seventhButton = createButton(BUTTON_7, toolBarStrings[53],
					toolBarStrings[38]);
		}

		// The optional button is created only when enabled; the last
		// button is always created.
		if (config.isOptionalButtonEnabled()) {
			optionalButton = createButton(BUTTON_8, toolBarStrings[49],
					toolBarStrings[23]);
		}

		lastButton = createButton(BUTTON_6, toolBarStrings[11],
				toolBarStrings[24]);
	}

	// Creates the button set chosen by the context's tool bar style and
	// adds the buttons to the bar.
	private void layoutButtons() {
		if (config.getToolBarStyle().equals(toolBarStrings[25])) {
			createStandardButtons();
		} else if (config.getToolBarStyle().equals(toolBarStrings[51])) {
			createAlternateButtons();
		}

		if (advanced) {
			add(firstButton);
			add(secondButton);
			add(thirdButton);
			add(fourthButton);
			add(fifthButton);
			add(sixthButton);
			add(seventhButton);
		} else {
			boolean useButton = false;

			if (config.isOptionalButtonEnabled()) {
				add(optionalButton);
				useButton = true;
			}

			add(firstButton);
			add(secondButton);
			add(thirdButton);
			add(fourthButton);
			add(fifthButton);
			add(lastButton);

			if (!useButton) {
				// Keep the space of the missing optional button
				add(Box.createRigidArea(lastButton.getPreferredSize()));
			}
		}
	}

	private SequenceButton createButton(int id, String imageName,
			String textKey) {
		ImageIcon icon = new ImageIcon(FtpToolBar.class.getResource(imageName));
		SequenceButton button = new SequenceButton(this, this, id, icon, config
				.getLocalizedText(textKey));
		return button;
	}

	protected void updateToolTips() {
		firstButton.setToolTipText(config.getLocalizedText(toolBarStrings[44]));
		secondButton.setToolTipText(config.getLocalizedText(toolBarStrings[55]));
		thirdButton.setToolTipText(config.getLocalizedText(toolBarStrings[32]));
		fourthButton.setToolTipText(config.getLocalizedText(toolBarStrings[13]));
		fifthButton.setToolTipText(config.getLocalizedText(toolBarStrings[19]));

		if ( advanced ) {
			sixthButton.setToolTipText(config.getLocalizedText(toolBarStrings[52]));
			seventhButton.setToolTipText(config.getLocalizedText(toolBarStrings[43]));
			return;
		}

		if ( config.isOptionalButtonEnabled() ) {
			optionalButton.setToolTipText(config.getLocalizedText(toolBarStrings[4]));
		}

		lastButton.setToolTipText(config.getLocalizedText(toolBarStrings[41]));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ToolBarCommand button = (ToolBarCommand) e.getSource();
		button.execute();
	}

	// Disables the sixth and seventh buttons.
	public void disableNavigation() {
		sixthButton.setEnabled(false);
		seventhButton.setEnabled(false);
	}

	// Re-enables the sixth and seventh buttons.
	public void enableNavigation()
	{
		sixthButton.setEnabled(true);
	   seventhButton.setEnabled(true);
	}

	public void disableSpecialButtons() {
		sixthAllowed = false;
		seventhAllowed = false;
	}

	public void enableSpecialButtons() {
		sixthAllowed = true;
		seventhAllowed = true;
	}

	// Enable/disable buttons
	public void setFirstEnabled( boolean flag ) {
		firstButton.setEnabled(flag);
	}

	public void setSecondEnabled( boolean flag ) {
		secondButton.setEnabled(flag);
	}

	public void setThirdEnabled( boolean flag ) {
		thirdButton.setEnabled(flag);
	}

	public void setFourthEnabled( boolean flag ) {
		fourthButton.setEnabled(flag);
	}

	public void setFifthEnabled( boolean flag ) {
		fifthButton.setEnabled(flag);
	}

	public void setSixthEnabled( boolean flag ) {
		sixthButton.setEnabled(sixthAllowed && flag);
	}

	public void setSeventhEnabled( boolean flag ) {
		seventhButton.setEnabled(seventhAllowed && flag);
	}

	public void setLastEnabled( boolean flag ) {
		lastButton.setEnabled(flag);
	}

	public void setOptionalEnabled( boolean flag ) {
		optionalButton.setEnabled(flag);
	}

	// Swaps the icons of the source's last button and the target's sixth
	// button.
	public static void swapIcons(FtpToolBar source, FtpToolBar target) {
		SequenceButton b1 = source.lastButton;
		SequenceButton b2 = target.sixthButton;
		Icon icon = b2.getIcon();
		b2.setIcon(b1.getIcon());
		b1.setIcon(icon);
	}

	public FtpToolBar(boolean advancedMode, AppContext ctx) {
		super();

		advanced = advancedMode;
		config = ctx;

		setBackground(config.getBackgroundColor());
		layoutButtons();
		setFloatable(false);
	}

	private static final String[] toolBarStrings;

	// Decodes the string table chunk by chunk.
	static {
		String[] strings = new String[NUMSTRINGS];
		int count = 0;
		String encoded = "";
		int encodedLength = ""
				.length();
		char chunkLength = '&';
		int index = -1;
		outer: while (true) {
			int key = 44;
			index++;
			String chunk = encoded.substring(index, index + chunkLength);
			int stage = -1;
			while (true) {
				String decoded = decodeString(key, toCharArray(chunk));
				switch (stage) {
				case 0:
					strings[count++] = decoded;
					if ((index += chunkLength) < encodedLength) {
						chunkLength = encoded.charAt(index);
						break;
					}
					break outer;
				default:
					strings[count++] = decoded;
					if ((index += chunkLength) < encodedLength) {
						chunkLength = encoded.charAt(index);
						continue outer;
					}
					encoded = "";
					encodedLength = "".length();
					chunkLength = ' ';
					index = -1;
					break;
				}
				key = 29;
				index++;
				chunk = encoded.substring(index, index + chunkLength);
				stage = 0;
			}
		}
		toolBarStrings = strings;
		lookupKey02 = toolBarStrings[18];
		lookupKey04 = toolBarStrings[0];
		lookupKey05 = toolBarStrings[27];
		lookupKey10 = toolBarStrings[8];
		lookupKey17 = toolBarStrings[20];
		lookupKey18 = toolBarStrings[48];
		lookupKey09 = toolBarStrings[26];
		lookupKey12 = toolBarStrings[16];
		lookupKey16 = toolBarStrings[21];
		lookupKey03 = toolBarStrings[39];
		lookupKey07 = toolBarStrings[40];
		lookupKey01 = toolBarStrings[7];
		lookupKey06 = toolBarStrings[42];
		lookupKey13 = toolBarStrings[50];
		lookupKey15 = toolBarStrings[12];
		lookupKey11 = toolBarStrings[54];
		lookupKey08 = toolBarStrings[29];
		lookupKey14 = toolBarStrings[6];
	}

	private static char[] toCharArray(String s) {
		char c[] = s.toCharArray();
		if (c.length < 2)
			c[0] ^= 64;
		return c;
	}

	private static String decodeString(int key, char[] chars) {
		int k = chars.length;
		int i = 0;

		while (k > i) {
			char c = chars[i];
			int j;

			switch (i % 7) {
			default:
				j = 64;
				break;

			case 0:
				j = 54;
				break;

			case 1:
				j = 74;
				break;

			case 2:
				j = 24;
				break;

			case 3:
				j = 45;
				break;

			case 4:
				j = 38;
				break;

			case 5:
				j = 93;
				break;
			}

			chars[i] = ((char) (c ^ key ^ j));
			i++;
		}

		return new String(chars).intern();
	}
}
