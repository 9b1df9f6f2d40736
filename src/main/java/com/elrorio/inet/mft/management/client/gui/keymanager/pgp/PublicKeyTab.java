package com.elrorio.inet.mft.management.client.gui.keymanager.pgp;

import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TooltipTableCellRenderer;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import org.bouncycastle.openpgp.PGPPublicKeyRing;

public class PublicKeyTab implements KeyNode {
	private static Icon icon;
	private final EventContext context;
	private final JTabbedPane tabbedPane;
	private final String name;
	private final JTable table;
	private PGPPublicKeyRing keyRing;

	private static final String[] strings = {
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
	};

	public PublicKeyTab(EventContext context, String name, PGPPublicKeyRing keyRing) {
		Assert.notNull(context);
		this.context = context;
		this.tabbedPane = new JTabbedPane();
		Assert.notNull(name);
		this.name = name;
		Assert.notNull(keyRing);
		this.keyRing = keyRing;
		this.table = new JTable(createRows(), new Object[]{
			new StringResource(this.context, strings[12]).toString(),
			new StringResource(this.context, strings[13]).toString()
		});
		buildPanel();
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getText() {
		return name;
	}

	@Override
	public Icon getIcon() {
		return icon;
	}

	@Override
	public Icon getExpandedIcon() {
		return icon;
	}

	@Override
	public JComponent asJComponent() {
		return tabbedPane;
	}

	public PGPPublicKeyRing getKeyRing() {
		return keyRing;
	}

	public void setKeyRing(PGPPublicKeyRing publicKeyRing) {
		Assert.notNull(publicKeyRing);
		this.keyRing = publicKeyRing;
	}

	@Override
	public String getTitle() {
		return name;
	}

	private void configureTable() {
		table.getColumnModel().getColumn(1).setCellRenderer(new TooltipTableCellRenderer());
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getTableHeader().setReorderingAllowed(false);
		table.setCellSelectionEnabled(false);
		table.setEnabled(false);
	}

	private void buildPanel() {
		configureTable();
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JScrollPane(table), strings[11]);
		panel.setBorder(UITools.createRecommendedBorder());
		tabbedPane.addTab(name, panel);
	}

	private Object[][] createRows() {
		Object[][] data = new Object[6][2];
		data[0][0] = new StringResource(this.context, strings[10]).toString();
		data[0][1] = getKeyAlgorithm();
		data[1][0] = new StringResource(this.context, strings[7]).toString();
		data[1][1] = strings[9];
		data[2][0] = new StringResource(this.context, strings[4]).toString();
		data[2][1] = strings[6];
		data[3][0] = new StringResource(this.context, strings[3]).toString();
		data[3][1] = strings[6];
		data[4][0] = new StringResource(this.context, strings[8]).toString();
		data[4][1] = strings[9];
		data[5][0] = new StringResource(this.context, strings[5]).toString();
		data[5][1] = HexFormat.formatData(keyRing.getPublicKey().getFingerprint(), " "); //NON-NLS
		return data;
	}

	private String getKeyAlgorithm() {
		String algorithm;
		try {
			algorithm = keyRing.getPublicKey().getKey(strings[1]).getAlgorithm();
		} catch (Exception e) {
			algorithm = "";
			Logger.getLogger(strings[0]).log(Level.WARNING, strings[2], e);
		}
		return algorithm;
	}

    private static char[] toXorChars(String in) {
        char[] chars = in.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x2B);
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            switch (i % 5) {
                case 0: chars[i] ^= 0x23; break;
                case 1: chars[i] ^= 0x70; break;
                case 2: chars[i] ^= 0x08; break;
                case 3: chars[i] ^= 0x53; break;
                default: chars[i] ^= 0x2B;
            }
        }
        return new String(chars).intern();
    }

	static {
		icon = new ImageIcon(PublicKeyTab.class.getResource(decode(toXorChars(""))), "");
	}
}
