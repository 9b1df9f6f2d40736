package com.app.viewer.panel;

import app.content.ContentLoader;
import app.content.ContentSource;

import com.elrorio.inet.dns.record.DnsRecord;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TextEditorPanel extends Panel
		implements ContentLoader, ActionListener {

	private TextArea textArea;
	private GridBagLayout layout;
	private Panel buttonPanel;
	private Button button;
	private File file;
	private String text;
	private InputStream input;
	private FileInputStream fileInput;
	private ContentSource source;
	private boolean ready;

	public TextEditorPanel() {

		super();
		ready = false;
		layout = new GridBagLayout();
		setLayout(layout);
		buttonPanel = new Panel();
		buttonPanel.setLayout(new FlowLayout());
		button = new Button(
			decodeString(""));
		buttonPanel.add(button);
		addToGrid(this, buttonPanel, layout, 0, 0, 1, 1, 1, 0);
		textArea = new TextArea(
			decodeString(""),
			24, 80, TextArea.SCROLLBARS_VERTICAL_ONLY);
		textArea.setEditable(true);
		addToGrid(this, textArea, layout, 0, 1, 1, 2, 1, 1);
		button.addActionListener(this);
		if (ImageCanvas.mode != 0) {
			DnsRecord.mode++;
		}
	}

	private void addToGrid(Container c, Component comp,
							GridBagLayout layout, int x, int y, int w,
							int h, int wx, int wy) {

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = w;
		gbc.gridheight = h;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weighty = wy;
		gbc.weightx = wx;
		gbc.anchor = GridBagConstraints.CENTER;
		layout.setConstraints(comp, gbc);
		c.add(comp);
	}

	public void load(String contentType, ContentSource src)
			throws IOException {

		source = src;
		readStream(source.getInputStream());
	}

	public void readStream(InputStream is)
			throws IOException {

		int byteswrit;

		byte[] bytes = new byte[1024];

		ByteArrayOutputStream out = new ByteArrayOutputStream();

		do
		{
			byteswrit = is.read(bytes);

			if (byteswrit > 0)
				out.write(bytes, 0, byteswrit);
			else
				break;
		}
		while (true);

		is.close();

		text = out.toString();
		textArea.setText(text);
	}

	private void save() {

		OutputStream os = null;

		try {
			os = source.getOutputStream();
		}
		catch (Exception ex) {
			// swallow
		}

		String text = textArea.getText();

		if (ImageCanvas.mode==0)
		{
		if (os == null) {
			System.out.println(
				decodeString(""));
			System.out.println(
				decodeString(""));
			return;
		}

		try {
			os.write(text.getBytes());
			os.flush();
		}
		catch (IOException ex) {
			System.out.println(
				decodeString("")
				+ex);
			return;
		}
		}

		try {
			os.close();
		}
		catch (IOException ioe) {

			System.out.println(
				decodeString("")
				+ioe);
		}

	}

	public void addNotify() {

		super.addNotify();
		invalidate();
	}

	public Dimension getPreferredSize() {

		return textArea.getMinimumSize(24, 80);
	}

	public void actionPerformed(ActionEvent e) {

		if (e.getSource() == button)
		{
			save();
		}
	}

	private static String decodeString( String str ) {
	        char[] decBuf = str.toCharArray();
	        for(int i=0; i<decBuf.length; i++)
	            decBuf[i] = (char)(decBuf[i] ^ ((i%5)==0?6:
	                                            ((i%5)==1?43:
	                                            ((i%5)==2?84:
	                                            ((i%5)==3?43:35)))));
	        return new String( decBuf );
	}
}
