package com.elrorio.inet.mft.subsystems.searching.gui;

import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.Identifiable;
import com.elrorio.util.gui.tools.TreeItem;
import com.elrorio.util.gui.windows.exception.ExceptionPresenter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import net.miginfocom.swing.MigLayout;

public class SearchingServiceConfigurationPanel implements SearchingServiceConfigurationView {

    private static final long INDEXING_PERIOD_FACTOR = 60 * 60 * 1000l;
    private static final Icon ICON =
            new ImageIcon(SearchingServiceConfigurationPanel.class.getResource(decodeString(toXorChars(""))), "");

    // Shared counter, updated together with AbstractEvent.counter.
    public static int counter;

    private final Listener listener;
    private final Resources resources;
    private final Panel panel;
    private final JTabbedPane tabbedPane;
    private final JCheckBox indexingPeriodBox;
    private final IntegerSpinner indexingPeriodSpinner;
    private final JLabel indexingPeriodUnitsLabel;
    private final JCheckBox updateFileIndexUponUploadBox;
    private final JCheckBox updateFileIndexUponRenameBox;
    private final JCheckBox updateAccountIndexUponUpdatingBox;
    private final JCheckBox updateGroupIndexUponUpdatingBox;
    private final JButton startFileIndexingButton;
    
    public SearchingServiceConfigurationPanel(
            Listener listener,
            SearchingServiceConfiguration configuration) {
        int savedCounter = counter;
        Assert.notNull(listener);

        this.listener = listener;

        this.resources = new Resources(decodeString(toXorChars("")));
        this.panel = new Panel(this);
        this.tabbedPane = new JTabbedPane();
        this.indexingPeriodBox = new JCheckBox();
        this.indexingPeriodSpinner = new IntegerSpinner(1L, 1000L);
        this.indexingPeriodUnitsLabel = new JLabel();
        updateFileIndexUponUploadBox = new JCheckBox();
        updateFileIndexUponRenameBox = new JCheckBox();
        updateAccountIndexUponUpdatingBox = new JCheckBox();
        updateGroupIndexUponUpdatingBox = new JCheckBox();
        startFileIndexingButton = new JButton();

        init();

        this.listener.onInit(this, configuration);
        if (savedCounter != 0) {
            AbstractEvent.counter++;
        }
    }

    public Long getIndexingPeriod() {
        return indexingPeriodBox.isSelected() ?
                indexingPeriodSpinner.getLongValue() * INDEXING_PERIOD_FACTOR :
                null;
    }

    public void setIndexingPeriod(Long period) {
        int savedCounter = counter;
        indexingPeriodBox.setSelected(period != null);
        indexingPeriodSpinner.setLongValue(period != null ? period / INDEXING_PERIOD_FACTOR : 1l);
        indexingPeriodSpinner.setEnabled(period != null);
        if (AbstractEvent.counter != 0) {
            counter = savedCounter + 1;
        }
    }

    public boolean isUpdateFileIndexUponUpload() {
        return updateFileIndexUponUploadBox.isSelected();
    }

    public void setUpdateFileIndexUponUpload(boolean updateIndexOnUpload) {
        updateFileIndexUponUploadBox.setSelected(updateIndexOnUpload);
    }

    public boolean isUpdateFileIndexUponRename() {
        return updateFileIndexUponRenameBox.isSelected();
    }

    public void setUpdateFileIndexUponRename(boolean updateIndexOnRenaming) {
        updateFileIndexUponRenameBox.setSelected(updateIndexOnRenaming);
    }

    public boolean isUpdateAccountIndexUponUpdating() {
        return updateAccountIndexUponUpdatingBox.isSelected();
    }

    public void setUpdateAccountIndexUponUpdating(boolean updateIndexOnUpdatingAccount) {
        updateAccountIndexUponUpdatingBox.setSelected(updateIndexOnUpdatingAccount);
    }

    public boolean isUpdateGroupIndexUponUpdating() {
        return updateGroupIndexUponUpdatingBox.isSelected();
    }

    public void setUpdateGroupIndexUponUpdating(boolean updateIndexOnUpdatingGroup) {
        updateGroupIndexUponUpdatingBox.setSelected(updateIndexOnUpdatingGroup);
    }
     
    public void showErrorStartingIndexing(Exception e) {
        ExceptionPresenter.show(panel, resources.getString(decodeString(toXorChars(""))), e);
    }

    public JComponent asJComponent() {
        return panel;
    }

    public SearchingServiceConfiguration getConfiguration() {
        return listener.getConfiguration(this);
    }

    public String getName() {
        return resources.getString(decodeString(toXorChars("")));
    }

    public String getDescription() {
        return resources.getString(decodeString(toXorChars("")));
    }

    public void startFileIndexingButtonActionPerformed() {
        listener.onStartIndexing(this);
    }

    private void init() {
        panel.setLayout(new BorderLayout(0, 0));
        tabbedPane.addTab("", createTab0());
        panel.add(tabbedPane, decodeString(toXorChars("")));

        initI18n();
    }

    private Component createTab0() {
        JPanel panel = new JPanel(
                new MigLayout(
                        "",
                        decodeString(toXorChars("")),
                        decodeString(toXorChars(""))
                )
        );
        Enabler.bind(indexingPeriodBox, indexingPeriodSpinner);
        panel.add(indexingPeriodBox);
        panel.add(indexingPeriodSpinner);
        panel.add(indexingPeriodUnitsLabel, decodeString(toXorChars("")));
        panel.add(updateFileIndexUponUploadBox, decodeString(toXorChars(""))
        );
        panel.add(updateFileIndexUponRenameBox, decodeString(toXorChars("")));
        panel.add(updateAccountIndexUponUpdatingBox, decodeString(toXorChars("")));
        panel.add(updateGroupIndexUponUpdatingBox, decodeString(toXorChars("")));
        startFileIndexingButton.addActionListener(
                new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        startFileIndexingButtonActionPerformed();
                    }
                }
        );
        panel.add(startFileIndexingButton, decodeString(toXorChars("")));
        return panel;
    }

    private void initI18n() {
        tabbedPane.setTitleAt(0, resources.getString(decodeString(toXorChars(""))));
        indexingPeriodBox.setText(resources.getString(decodeString(toXorChars(""))));
        indexingPeriodUnitsLabel.setText(resources.getString(decodeString(
                toXorChars(""))));
        updateFileIndexUponUploadBox.setText(resources.getString(decodeString(toXorChars(""))));
        updateFileIndexUponRenameBox.setText(resources.getString(decodeString(toXorChars(""))));
        updateAccountIndexUponUpdatingBox.setText(resources.getString(decodeString(toXorChars(""))));
        updateGroupIndexUponUpdatingBox.setText(resources.getString(decodeString(toXorChars(""))));
        startFileIndexingButton.setText(resources.getString(decodeString(toXorChars(""))));
    }

    static class Panel extends JPanel implements Identifiable, TreeItem {

        final SearchingServiceConfigurationPanel owner;

        private static final String resourceKey = decodeString(toXorChars(""));

        private Panel(SearchingServiceConfigurationPanel owner) {
            super();
            this.owner = owner;
        }

        public String getId() {
            return owner.resources.getString(resourceKey);
        }
        
        public String getText() {
            return owner.resources.getString(resourceKey);
        }

        public Icon getIcon() {
            return ICON;
        }

        private static char[] toXorChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] = (char)(chars[0] ^ 0x31);
            }
            return chars;
        }

        private static String decodeString(char[] encoded) {
            int nextIndex = 0;
            int len = encoded.length;
            char[] decoded = encoded;
            while (len > nextIndex) {
                int i = nextIndex;
                char c = decoded[i];
                int d;
                switch (nextIndex % 5) {
                    case 0:
                        d = 40;
                        break;
                    case 1:
                        d = 110;
                        break;
                    case 2:
                        d = 15;
                        break;
                    case 3:
                        d = 118;
                        break;
                    default: // case 4
                        d = 49;
                        break;
                }
                decoded[i] = (char)(c ^ d);
                ++nextIndex;
            }
            return new String(decoded).intern();
        }
    }

	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char)(chars[0] ^ '\n');
		}
		return chars;
    }

    private static String decodeString(char[] encoded) {
		int nextIndex = 0;
		int len = encoded.length;
		char[] decoded = encoded;
		while (len > nextIndex) {
			int i = nextIndex;
			char c = decoded[i];
			int d;
			switch (nextIndex % 5) {
				case 0:
					d = 'o';
					break;
				case 1:
					d = '=';
					break;
				case 2:
					d = '\026';
					break;
				case 3:
					d = 'h';
					break;
				default: // case 4
					d = '\n';
					break;
			}
			decoded[i] = (char)(c ^ d);
			++nextIndex;
		}
		return new String(decoded).intern();
    }
}
