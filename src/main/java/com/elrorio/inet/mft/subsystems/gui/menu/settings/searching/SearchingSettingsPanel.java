package com.elrorio.inet.mft.subsystems.gui.menu.settings.searching;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class SearchingSettingsPanel implements TabItem {

    private static final long MILLIS_PER_HOUR = 60 * 60 * 1000;

    private final Resources resources;

    private final JPanel panel;

    private final JCheckBox periodCheckBox;
    private final IntegerSpinner periodSpinner;
    private final IntegerSpinner threadCountSpinner;
    private final JLabel threadCountLabel;
    private final JLabel indexingPeriodLabel;
    private final JCheckBox uploadCheckBox;
    private final JCheckBox renameCheckBox;
    private final JCheckBox accountCheckBox;
    private final JCheckBox groupCheckBox;
    private final JButton reindexButton;

    private SearchingSettingsListener listener;

    public SearchingSettingsPanel() {
        boolean initializedBefore = initialized;
        resources = new Resources(labels[1]);
        panel = new JPanel();
        periodCheckBox = new JCheckBox();
        periodSpinner = new IntegerSpinner(1L, 1000L);
        threadCountLabel = new JLabel();
        indexingPeriodLabel = new JLabel();
        threadCountSpinner = new IntegerSpinner(1L, 100L, 1L, 10L);
        uploadCheckBox = new JCheckBox();
        renameCheckBox = new JCheckBox();
        accountCheckBox = new JCheckBox();
        groupCheckBox = new JCheckBox();
        reindexButton = new JButton();
        buildUi();
        if (initializedBefore) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
    }

    public void setListener(SearchingSettingsListener listener) {
        Assert.notNull(listener);
        this.listener = listener;
    }

    public String getTitle() {
        return resources.getString(labels[0]);
    }

    public JComponent initialize() {
        return panel;
    }

    public Long getIndexingPeriod() {
        return periodCheckBox.isSelected() ? periodSpinner.getLongValue() * MILLIS_PER_HOUR : null;
    }

    public void setIndexingPeriod(Long value) {
        boolean initializedBefore = initialized;
        periodCheckBox.setSelected(value != null);
        periodSpinner.setLongValue(value != null ? value / MILLIS_PER_HOUR : 1L);
        periodSpinner.setEnabled(value != null);
        if (AbstractEvent.flag) {
            initialized = !initializedBefore;
        }
    }

    public int getMaxThreadCount() {
        return threadCountSpinner.getIntValue();
    }

    public void setMaxThreadCount(int value) {
        threadCountSpinner.setIntValue(value);
    }

    public boolean isUpdateFileIndexUponUpload() {
        return uploadCheckBox.isSelected();
    }

    public void setUpdateFileIndexUponUpload(boolean selected) {
        uploadCheckBox.setSelected(selected);
    }

    public boolean isUpdateFileIndexUponRename() {
        return renameCheckBox.isSelected();
    }

    public void setUpdateFileIndexUponRename(boolean selected) {
        renameCheckBox.setSelected(selected);
    }

    public boolean isUpdateAccountIndexUponUpdating() {
        return accountCheckBox.isSelected();
    }

    public void setUpdateAccountIndexUponUpdating(boolean selected) {
        accountCheckBox.setSelected(selected);
    }

    public boolean isUpdateGroupIndexUponUpdating() {
        return groupCheckBox.isSelected();
    }

    public void setUpdateGroupIndexUponUpdating(boolean selected) {
        groupCheckBox.setSelected(selected);
    }

    protected void onReindex() {
        listener.attachView();
    }

    private void buildUi() {
        layoutComponents();
        applyTexts();
        bindActions();
    }

    private void layoutComponents() {
        panel.setLayout(new MigLayout(labels[12], labels[15], labels[11]));

        panel.add(indexingPeriodLabel);
        panel.add(threadCountSpinner, labels[10]);

        panel.add(periodCheckBox);
        panel.add(periodSpinner);

        panel.add(threadCountLabel, labels[14]);

        panel.add(uploadCheckBox, labels[16]);
        panel.add(renameCheckBox, labels[16]);
        panel.add(accountCheckBox, labels[16]);
        panel.add(groupCheckBox, labels[16]);
        panel.add(reindexButton, labels[13]);

        panel.setBorder(UITools.createRecommendedBorder());
    }

    private void bindActions() {
        Enabler.bind(periodCheckBox, periodSpinner);
        reindexButton.addActionListener(new ReindexActionListener(this));
    }

    private void applyTexts() {
        periodCheckBox.setText(resources.getString(labels[5]));
        threadCountLabel.setText(resources.getString(labels[3]));
        indexingPeriodLabel.setText(resources.getString(labels[9]));
        uploadCheckBox.setText(resources.getString(labels[4]));
        renameCheckBox.setText(resources.getString(labels[2]));
        accountCheckBox.setText(resources.getString(labels[7]));
        groupCheckBox.setText(resources.getString(labels[6]));
        reindexButton.setText(resources.getString(labels[8]));
    }

    public static boolean initialized;

    private static final String[] labels;

    static {
        labels = new String[17];
        //0
        labels[0] = fromChars(toChars(""));
        //1
        labels[1] = fromChars(toChars(""));
        labels[12] = fromChars(toChars(""));
        labels[15] = fromChars(toChars(""));
        labels[11] = fromChars(toChars(""));
        labels[10] = fromChars(toChars(""));
        //2
        labels[2] = fromChars(toChars(""));
        labels[14] = fromChars(toChars(""));
        //3
        labels[3] = fromChars(toChars(""));
        //4
        labels[4] = fromChars(toChars(""));
        labels[16] = fromChars(toChars(""));
        //5
        labels[5] = fromChars(toChars(""));
        //6
        labels[6] = fromChars(toChars(""));
        //7
        labels[7] = fromChars(toChars(""));
        //8
        labels[8] = fromChars(toChars(""));
        labels[13] = fromChars(toChars(""));
        //9
        labels[9] = fromChars(toChars(""));
    }

    private static char[] toChars(String s) {
        char[] enc = s.toCharArray();
        if(enc.length < 2) {
            enc[0] ^= '\u0074';
        }
        return enc;
    }

    private static String fromChars(char[] val) {
        char[] dec = val;
        for(int i = 0, il = dec.length; i < il; ++i) {
            dec[i] ^= (char)switch(i % 5) {
                case 0 -> '\u007A';
                case 1 -> '-';
                case 2 -> '~';
                case 3 -> '\u0007';
                default -> '\u0074';
            };
        }
        return new String(dec).intern();
    }

}
