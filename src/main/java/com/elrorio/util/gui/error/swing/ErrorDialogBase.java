package com.elrorio.util.gui.error.swing;

import com.elrorio.util.Assert;
import com.elrorio.util.Localizer;
import com.elrorio.util.gui.tools.DialogLayoutTools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public abstract class ErrorDialogBase {

    protected final Localizer options;
    protected final JDialog dialog;
    protected final JLabel iconLabel;
    protected final JTextArea detailsArea;
    protected final JScrollPane detailsScroll;
    protected final JButton closeButton;
    protected final JButton detailsButton;
    protected final JPanel detailsPanel;
    protected final JPanel bottomPanel;
    protected boolean detailsShown;
    protected ErrorDialogListener listener;
    private static final String[] STRINGS;

    // Decodes the XOR-encoded string table.
    static {
        String[] table = new String[12];
        String[] target = table;
        int index = 0;
        String encoded = "";
        int state = -1;
        decode: while (true) {
            int currentState = state;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            int limit = length;
            char[] buffer = chars;
            int ready;
            if (length <= 1) {
                ready = 0;
            } else {
                ready = 1;
            }
            while (true) {
                if (ready == 0) {
                    char[] work = buffer;
                    int at = position;
                    while (true) {
                        char ch = work[at];
                        int key;
                        switch (position % 5) {
                            case 0:
                                key = 68;
                                break;
                            case 1:
                                key = 50;
                                break;
                            case 2:
                                key = 110;
                                break;
                            case 3:
                                key = 126;
                                break;
                            default:
                                key = 69;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        position++;
                        if (limit != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    ready = 1;
                    continue;
                }
                if (limit <= position) {
                    String value = new String(buffer).intern();
                    switch (currentState) {
                        case 0:
                            target[index] = value;
                            target = table;
                            index = 2;
                            encoded = "";
                            state = 1;
                            continue decode;
                        case 1:
                            target[index] = value;
                            target = table;
                            index = 3;
                            encoded = "";
                            state = 2;
                            continue decode;
                        case 2:
                            target[index] = value;
                            target = table;
                            index = 4;
                            encoded = "";
                            state = 3;
                            continue decode;
                        case 3:
                            target[index] = value;
                            target = table;
                            index = 5;
                            encoded = "";
                            state = 4;
                            continue decode;
                        case 4:
                            target[index] = value;
                            target = table;
                            index = 6;
                            encoded = "";
                            state = 5;
                            continue decode;
                        case 5:
                            target[index] = value;
                            target = table;
                            index = 7;
                            encoded = "";
                            state = 6;
                            continue decode;
                        case 6:
                            target[index] = value;
                            target = table;
                            index = 8;
                            encoded = "";
                            state = 7;
                            continue decode;
                        case 7:
                            target[index] = value;
                            target = table;
                            index = 9;
                            encoded = "";
                            state = 8;
                            continue decode;
                        case 8:
                            target[index] = value;
                            target = table;
                            index = 10;
                            encoded = "";
                            state = 9;
                            continue decode;
                        case 9:
                            target[index] = value;
                            target = table;
                            index = 11;
                            encoded = "";
                            state = 10;
                            continue decode;
                        case 10:
                            target[index] = value;
                            STRINGS = table;
                            break decode;
                        default:
                            target[index] = value;
                            target = table;
                            index = 1;
                            encoded = "";
                            state = 0;
                            continue decode;
                    }
                }
                ready = 0;
            }
        }
    }

    public ErrorDialogBase(Component parent, Icon icon, Localizer options) {
        super();
        Assert.notNull(options);
        this.options = options;
        dialog = DialogLayoutTools.dialogFor(parent);
        iconLabel = new JLabel(icon);
        detailsArea = new JTextArea();
        detailsScroll = new JScrollPane(detailsArea);
        closeButton = new JButton();
        detailsButton = new JButton();
        detailsPanel = new JPanel();
        bottomPanel = new JPanel();
        init();
    }

    public ErrorDialogBase(Component parent, Localizer options) {
        this(parent, new ImageIcon(ErrorDialogBase.class.getResource(STRINGS[9]), ""), options);
    }

    public void open(ErrorDialogListener listener) {
        Assert.notNull(listener);
        this.listener = listener;
        hideDetails();
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public void setMessage(String message) {
        iconLabel.setText(message);
    }

    public void setDetails(String details) {
        detailsArea.setCaretPosition(0);
        detailsArea.setText(details);
    }

    public void showException(Throwable caught) {
        StringWriter writer = new StringWriter();
        caught.printStackTrace(new PrintWriter(writer));
        setDetails(writer.toString());
    }

    public boolean isDetailsShown() {
        return detailsShown;
    }

    public void showDetails() {
        detailsScroll.setPreferredSize(new Dimension(Math.max(dialog.getSize().width - 30, 400), 200));
        detailsPanel.setVisible(true);
        detailsButton.setText(getHideText());
        DialogLayoutTools.matchSize(closeButton, detailsButton);
        detailsShown = true;
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    public void hideDetails() {
        detailsPanel.setVisible(false);
        detailsButton.setText(getShowText());
        DialogLayoutTools.matchSize(closeButton, detailsButton);
        detailsShown = false;
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    public void confirm() {
        cancel();
    }

    public void cancel() {
        listener.present(this);
    }

    public void toggleDetails() {
        if (isDetailsShown()) {
            hideDetails();
            return;
        }
        showDetails();
    }

    protected void init() {
        initDialog();
        initText();
        initListeners();
    }

    private void initDialog() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setResizable(false);
        applyDecoration();
    }

    protected void initText() {
        dialog.setTitle(getTitle());
        closeButton.setText(getOkText());
        closeButton.setMnemonic(getMnemonic());
    }

    protected void initListeners() {
        dialog.addWindowListener(new CloseWindowListener(this));
        closeButton.addActionListener(new CancelActionListener(this));
        detailsButton.addActionListener(new ToggleDetailsListener(this));
        DialogLayoutTools.bindKey((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, STRINGS[10], detailsButton.getAction());
        DialogLayoutTools.bindKey((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, STRINGS[11], closeButton.getAction());
    }

    protected JComponent createContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(createHeaderPanel(), STRINGS[2]);
        createBottomPanel();
        contentPane.add(bottomPanel, STRINGS[0]);
        return contentPane;
    }

    protected JPanel createHeaderPanel() {
        JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        headerPanel.add(iconLabel);
        headerPanel.setBorder(DialogLayoutTools.headerBorder());
        return headerPanel;
    }

    protected void createBottomPanel() {
        bottomPanel.setLayout(new BorderLayout(0, 0));
        bottomPanel.add(createButtonPanel(), STRINGS[2]);
        createDetailsPanel();
        bottomPanel.add(detailsPanel, STRINGS[0]);

        Container pad = new Container();
        pad.setMinimumSize(new Dimension(430, 0));
        pad.setPreferredSize(new Dimension(430, 0));
        bottomPanel.add(pad, STRINGS[1]);
    }

    protected JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(STRINGS[3], STRINGS[6], ""));
        buttonPanel.add(closeButton, STRINGS[5]);
        buttonPanel.add(detailsButton, STRINGS[4]);
        buttonPanel.setBorder(DialogLayoutTools.buttonBorder());
        return buttonPanel;
    }

    protected void createDetailsPanel() {
        detailsPanel.setLayout(new MigLayout(STRINGS[3], STRINGS[7], ""));

        detailsArea.setEditable(false);

        detailsPanel.add(detailsScroll, STRINGS[8]);
        detailsPanel.setBorder(DialogLayoutTools.detailsBorder());
    }

    protected void applyDecoration() {
        if (!JDialog.isDefaultLookAndFeelDecorated()) {
            return;
        }

        boolean hasDecorations = UIManager.getLookAndFeel().getSupportsWindowDecorations();
        if (hasDecorations) {
            dialog.setUndecorated(true);
            SwingUtilities.getRootPane(dialog).setWindowDecorationStyle(JRootPane.ERROR_DIALOG);
        }
    }

    protected abstract String getTitle();

    protected abstract String getOkText();

    protected abstract char getMnemonic();

    protected abstract String getHideText();

    protected abstract String getShowText();
}
