package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions;

import com.elrorio.util.gui.tools.DialogLayoutTools;
import com.elrorio.util.Localizer;
import com.elrorio.util.Preconditions;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import net.miginfocom.swing.MigLayout;

public class TabbedPropertyPanel implements DialogPage {
	private final String title; 
	private final Localizer strings;
	
	private final JPanel root;
	private final JTabbedPane tabs;
	private final JPanel basicPanel, advancedPanel;
	private int advancedCount;

	private PanelListener listener;
	
	public TabbedPropertyPanel(Class actionClass) {
        title = actionClass.getSimpleName().replaceAll(decodedStrings[3], decodedStrings[4]).replaceAll(decodedStrings[2], decodedStrings[0]);
		strings = new Localizer(decodedStrings[1]);
		root = new JPanel();
		tabs = new JTabbedPane();
		basicPanel = new JPanel();
		advancedPanel = new JPanel();

		initComponents();
	}	
	
	public void setListener(PanelListener listener) {
		Preconditions.checkNotNull(listener);
		this.listener = listener;
	}
	
	@Override
	public String getTitle() {
		return title;
	}

    @Override
    public String getName() {
        return title;
    }

    @Override
    public JComponent getComponent() {
        return root;
    }
	
	@Override
	public void confirm() {
		listener.execute(this);		
	}
	
	@Override
	public void cancel() {
		listener.dispose(this);
	}
	
	@Override
	public void apply() {
		listener.display(this);		
	}
	
	public void addBasicField(SenderDescComparator field) {
		basicPanel.add(field.getComponent());
	}
	
	public void addAdvancedField(SenderDescComparator field) {
		advancedPanel.add(field.getComponent());
		advancedCount++;
	}
	
	public void removeEmptyAdvancedTab() {
		if (advancedCount == 0) {
			tabs.removeTabAt(1);
		}
	}
	
	public void selectFirstTab() {
		tabs.setSelectedIndex(0);		
	}
	
	private void initComponents() {
		setupPanels();
		setupRoot();
		setupTitles();
	}

	private void setupPanels() {		
		setupTabContents();
	}

	private void setupRoot() {		
		root.setLayout(new BorderLayout(0, 0));
		root.add(tabs, decodedStrings[5]);
	}

	private void setupTitles() {		
		tabs.setTitleAt(0, strings.getString(decodedStrings[10]));
		tabs.setTitleAt(1, strings.getString(decodedStrings[9]));
	}

	
	private void setupTabContents() {		
		basicPanel.setLayout(new MigLayout(decodedStrings[6], decodedStrings[8], decodedStrings[7]));
		basicPanel.setBorder(DialogLayoutTools.createBorder());			
		JPanel panel = new JPanel(new BorderLayout(0, 0));
		panel.add(new JScrollPane(basicPanel), decodedStrings[5]);
		panel.setBorder(DialogLayoutTools.createBorder());			
		tabs.addTab("", panel);
		
		advancedPanel.setLayout(new MigLayout(decodedStrings[6], decodedStrings[8], decodedStrings[7]));		
		advancedPanel.setBorder(DialogLayoutTools.createBorder());
		panel = new JPanel(new BorderLayout(0, 0));
		panel.add(new JScrollPane(advancedPanel), decodedStrings[5]);
		panel.setBorder(DialogLayoutTools.createBorder());
		tabs.addTab("", panel);
	}

    private static final String[] decodedStrings;
    static
    {
        // obfuscated string table, each entry XOR-decoded with a five-value cycle
        String[] strings = new String[11];
        for (int index = 0; index < strings.length; index++)
        {
            char[] chars = "".toCharArray();
            int j = 0;
            do
            {
                int mask;
                switch (j % 5)
                {
                    case 0:
                        mask = 123;
                        break;
                    case 1:
                        mask = 72;
                        break;
                    case 2:
                        mask = 49;
                        break;
                    case 3:
                        mask = 12;
                        break;
                    default:
                        mask = 74;
                        break;
                }
                chars[j] = (char) (chars[j] ^ mask);
                j++;
            }
            while (j < chars.length);
            strings[index] = new String(chars).intern();
        }
        decodedStrings = strings;
    }
}
