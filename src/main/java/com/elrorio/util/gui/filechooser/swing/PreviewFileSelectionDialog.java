package com.elrorio.util.gui.filechooser.swing;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.filechooser.FileSelectionView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PreviewFileSelectionDialog implements FileSelectionView, PropertyChangeListener {

	protected final Component parent;
	private final com.elrorio.util.gui.filechooser.swing.PreviewFileSelectionDialog.Preview preview;
	public static boolean eventTracing;

	public PreviewFileSelectionDialog(Component parent, com.elrorio.util.gui.filechooser.swing.PreviewFileSelectionDialog.Preview preview) {
		this.parent = parent;
		Assert.notNull(preview);
		this.preview = preview;
	}

	public PreviewFileSelectionDialog(Component parent) {
		this(parent, new ImagePanel());
	}

	public void show(Listener listener) {
		boolean traceOn = PreviewFileSelectionDialog.eventTracing;
		JFileChooser fileChooser = createChooser();
		if (fileChooser.showDialog(parent, null) != JFileChooser.APPROVE_OPTION) {
			listener.onCancel(this);
			return;
		}
		listener.onSelect(this, fileChooser.getSelectedFile());
		if (AbstractEvent.trace != 0) {
			PreviewFileSelectionDialog.eventTracing = !traceOn;
		}
	}

	public void hide() {
	}

	public void propertyChange(PropertyChangeEvent e) {
		String property = e.getPropertyName();
		if (!previewPropertyName.equals(property)) {
			return;
		}
		if (e.getNewValue() == null) {
			return;
		}
		String fileName = e.getNewValue().toString();
		preview.setFile(fileName);
	}

	private JFileChooser createChooser() {
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.setAccessory(preview.asJComponent());
		fileChooser.addPropertyChangeListener(this);
		setupI18n(fileChooser);
		return fileChooser;
	}

	protected void setupI18n(JFileChooser fileChooser) {
	}

	public interface Preview {

		JComponent asJComponent();

		void setFile(String fileName);

	}

	public static class ImagePanel implements Preview {

		private static final String scrollPaneConstraint = decodeXored(toXoredChars(""));
		private final JPanel panel;
		private final JLabel viewLabel;

		public ImagePanel() {
			boolean traceOn = PreviewFileSelectionDialog.eventTracing;
			panel = new JPanel();
			viewLabel = new JLabel();
			init();
			if (traceOn)
				AbstractEvent.trace++;
		}

		public JComponent asJComponent() {
			return panel;
		}

		public void setFile(String fileName) {
			viewLabel.setIcon(new ImageIcon(fileName));
		}

		private void init() {
			panel.setLayout(new BorderLayout());
			panel.setPreferredSize(new Dimension(200, 200));
			panel.add(new JScrollPane(viewLabel), scrollPaneConstraint);
		}

		private static char[] toXoredChars(String string) {
			char key = (char) 114;
			char[] result = string.toCharArray();
			if (result.length < 2) {
				result[0] = ((char) (result[0] ^ key));
			}
			return result;
		}

		// Decodes the obfuscated string constant.
		private static String decodeXored(char[] chars) {
			int[] keys = new int[]{72, 17, 105, 110, 114};
			for (int offset = 0, chars_length = chars.length; offset < chars_length; offset++) {
				chars[offset] ^= keys[offset % keys.length];
			}
			return new String(chars).intern();
		}

	}

	private static final String previewPropertyName = decodeXored(toXoredChars(""));

	private static char[] toXoredChars(String string) {
		char key = (char) 77;
		char[] result = string.toCharArray();
		if (result.length < 2) {
			result[0] = ((char) (result[0] ^ key));
		}
		return result;
	}

	// Decodes the obfuscated string constant.
	private static String decodeXored(char[] chars) {
		int[] keys = new int[]{45, 107, 34, 123, 77};
		for (int offset = 0, chars_length = chars.length; offset < chars_length; offset++) {
			chars[offset] ^= keys[offset % keys.length];
		}
		return new String(chars).intern();
	}

}
