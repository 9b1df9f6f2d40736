package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import net.miginfocom.swing.MigLayout;

public abstract class HelpDialog<T extends HelpProvider> {

    protected static final Dimension SIZE = new Dimension(600, 400);

    protected static final String NEW_LINE_PATTERN = decodeString(encodeString(""));

    protected static final String CODE_PATTERN = decodeString(encodeString(""));

    protected static final String BOLD_PATTERN = decodeString(encodeString(""));

    protected final Resources resources = new Resources(decodedStrings[6]);
    
    protected final JDialog dialog;

    protected final CloseAction closeAction;
    
    private final JTextPane content;

    private Listener listener;

    public HelpDialog(Component parent) {
        this.dialog = UITools.createDialog(parent);
        this.closeAction = new CloseAction();
        this.content = new JTextPane();
        this.content.setContentType(decodedStrings[5]);
        init();
    }

    public final void showHelp(T helpProvider, Listener listener) {
        Assert.notNull(listener);
        this.listener = listener;
        this.content.setText(createHtmlHelp(helpProvider));
        this.dialog.setVisible(true);
    }

    public final void hide() {
        dialog.setVisible(false);
        dialog.dispose();
    }

    protected void closeActionPerformed() {
        if (listener != null) {
            listener.onClose(this);
        }
    }

    protected void windowClosingPerformed() {
        closeActionPerformed();
    }

    protected Font getFont() {
        return null;
    }

    protected abstract String createHelp(T helpProvider);

    private String createHtmlHelp(T helpProvider) {

        String help = createHelp(helpProvider)
                .replaceAll(BOLD_PATTERN, decodedStrings[22])
                .replaceAll(CODE_PATTERN, decodedStrings[19])
                .replaceAll(NEW_LINE_PATTERN, decodedStrings[21])
                ;

        StringBuilder htmlHelp = new StringBuilder();
        htmlHelp.append(decodedStrings[17]);
        htmlHelp.append(fontToCss(getFont()));
        htmlHelp.append(decodedStrings[20]).append(help).append(decodedStrings[18]);

        return htmlHelp.toString();
    }

    protected void initI18n() {
        closeAction.setText(resources.getString(decodedStrings[16]));
        closeAction.setMnemonic(resources.getChar(decodedStrings[15]));
    }

    private void init() {
        content.setEditable(false);
        content.setBorder(UITools.createRecommendedBorder());
        dialog.setContentPane(createContentPane(content));
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(SIZE);
        dialog.setLocationRelativeTo(dialog.getParent());
        initListeners();
        initI18n();
    }

    private Container createContentPane(JTextPane content) {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(createDataPanel(content), decodedStrings[8]);
        contentPane.add(createButtonsBar(), decodedStrings[7]);
        return contentPane;
    }

    private Component createDataPanel(Component content) {
        JPanel dataPanel = new JPanel(new MigLayout(decodedStrings[1]));
        JScrollPane scrollPane = new JScrollPane(content);
        dataPanel.add(scrollPane, decodedStrings[0]);
        return dataPanel;
    }

    private JPanel createButtonsBar() {
        JPanel buttons = new JPanel(new MigLayout(decodedStrings[3]));
        buttons.add(new JButton(closeAction), decodedStrings[4]);
        return buttons;
    }

    private void initListeners() {
        dialog.addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                windowClosingPerformed();
            }            
        });
        initStrokes();
    }

    private void initStrokes() {
        JComponent c = (JComponent)dialog.getContentPane();
        UITools.setupStroke(c, KeyEvent.VK_ESCAPE, decodedStrings[2], closeAction);
    }

    private String fontToCss(Font font) {
        StringBuilder sb = new StringBuilder();
        if (font != null) {
            sb.append(decodedStrings[14]).append(font.getFamily()).append(decodedStrings[10]);
            sb.append(decodedStrings[13]).append(font.getSize()).append(decodedStrings[9]);
            if (font.isBold()) {
                sb.append(decodedStrings[12]);
            }
            if (font.isItalic()) {
                sb.append(decodedStrings[11]);
            }
        }
        return sb.toString();
    }

    private class CloseAction
            extends AbstractAction {

        private static final String actionStrings[] = {
    		decodeActionString(encodeActionString("")),
    		decodeActionString(encodeActionString(""))};

		public void actionPerformed(ActionEvent e) {
            closeActionPerformed();
        }

        public void setText(String text) {
            putValue(actionStrings[0], text);
        }

        public void setMnemonic(char mnemonic) {
            putValue(actionStrings[1], (int) mnemonic);
        }

		private static char [] encodeActionString (String name) {
			char [] array = name.toCharArray();
			if (array.length < 2) {
				array[0] ^= (char) 94;
			}
			return array;   
		}

		private static String decodeActionString (char [] array) {
			for (int i=0,length=array.length; i < length; i++) {
				array[i] ^= (char) ((i%5 == 0) ? 28 : 
					(i%5 == 1) ? 57 : 
					(i%5 == 2) ? 54 : 
					(i%5 == 3) ? 26 : 
					94);
			}
            return new String(array).intern();
		}

    }

    public interface Listener {

        public void onClose(HelpDialog helpDialog);

    }

    private static char [] encodeString (String name) {
		char [] array = name.toCharArray();
		if (array.length < 2) {
			array[0] ^= (char) 1;
		}
		return array;   
	}

	private static String decodeString (char [] array) {
		for (int i=0,length=array.length; i < length; i++) {
			array[i] ^= (char) ((i%5 == 0) ? 2 : 
				(i%5 == 1) ? 77 : 
				(i%5 == 2) ? 27 : 
				(i%5 == 3) ? 109 : 
				1);
		}
        return new String(array).intern();
	}   

	private static final String decodedStrings[] = {decodeString(encodeString("")),
		decodeString(encodeString("")),
		decodeString(encodeString("")),
		decodeString(encodeString("")),
		decodeString(encodeString("")),
		decodeString(encodeString("")),
		decodeString(encodeString("")),
		decodeString(encodeString("")),
		decodeString(encodeString("")),
		decodeString(encodeString("")),
		decodeString(encodeString("")),
		decodeString(encodeString("")),
		decodeString(encodeString("")),
		decodeString(encodeString("")),
		decodeString(encodeString("")),
		decodeString(encodeString("")),
		decodeString(encodeString("")),
		decodeString(encodeString("")),
		decodeString(encodeString("")),
		decodeString(encodeString("")),
		decodeString(encodeString("")),
		decodeString(encodeString("")),
		decodeString(encodeString(""))};
}
