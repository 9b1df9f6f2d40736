package com.elrorio.util.gui.error.swing;

import com.elrorio.util.Assert;
import com.elrorio.util.gui.error.ErrorDisplay;
import com.elrorio.util.gui.error.ErrorView;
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

public abstract class SwingErrorDialog implements ErrorView {

    protected final JDialog dialog;

    protected final JLabel iconLabel;

    protected final JTextArea detailsArea;

    protected final JScrollPane detailsScroll;

    protected final JButton sendButton;

    protected final JButton cancelButton;

    protected final JPanel detailsPanel;

    protected final JPanel bottomPanel;

    protected boolean detailsShown;

    protected ErrorDisplay display;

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
                                key = 44;
                                break;
                            case 1:
                                key = 120;
                                break;
                            case 2:
                                key = 34;
                                break;
                            case 3:
                                key = 5;
                                break;
                            default:
                                key = 6;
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

    public SwingErrorDialog(Component parent, Icon icon) {
        super();
        dialog = DialogLayoutTools.dialogFor(parent);

        iconLabel = new JLabel(icon);
        detailsArea = new JTextArea();
        detailsScroll = new JScrollPane(detailsArea);

        sendButton = new JButton();
        cancelButton = new JButton();

        detailsPanel = new JPanel();
        bottomPanel = new JPanel();

        init();
    }

    public SwingErrorDialog(Component parent) {
        this(parent, new ImageIcon(SwingErrorDialog.class.getResource(STRINGS[11]), ""));
    }

    @Override
    public void open(ErrorDisplay display) {
        Assert.notNull(display);
        this.display = display;
        hideDetails();
        dialog.setVisible(true);
    }

    @Override
    public void close() {
        dialog.dispose();
    }

    @Override
    public void showException(Throwable caught) {
        detailsArea.setCaretPosition(0);
        detailsArea.setText(formatException(caught));
    }

    @Override
    public boolean isDetailsShown() {
        return detailsShown;
    }

    @Override
    public void showDetails() {
        detailsScroll.setPreferredSize(new Dimension(Math.max(dialog.getSize().width - 30, 400), 200));

        detailsPanel.setVisible(true);
        cancelButton.setText(getDetailsText());
        detailsShown = true;
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    @Override
    public void hideDetails() {
        detailsPanel.setVisible(false);
        cancelButton.setText(getHideText());
        detailsShown = false;
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    public void onSend() {
        send();
    }

    public void send() {
        display.dispatch(this);
    }

    public void dismiss() {
        display.finish(this);
    }

    protected abstract void configureContent();

    protected abstract String getDetailsText();

    protected abstract String getHideText();

    protected String formatException(Throwable caught) {
        StringWriter writer = new StringWriter();
        caught.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    private void init() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new DialogCloseListener(this));
        dialog.setModal(true);
        dialog.setResizable(false);
        applyDecoration();
        registerKeys();
        configureContent();
    }

    private JComponent createContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(createHeaderPanel(), STRINGS[0]);
        createBottomPanel();
        contentPane.add(bottomPanel, STRINGS[1]);
        return contentPane;
    }

    private JPanel createHeaderPanel() {
        JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        headerPanel.add(iconLabel);
        headerPanel.setBorder(DialogLayoutTools.headerBorder());
        return headerPanel;
    }

    private void createBottomPanel() {
        bottomPanel.setLayout(new BorderLayout(0, 0));
        bottomPanel.add(createButtonPanel(), STRINGS[0]);

        createDetailsPanel();
        bottomPanel.add(detailsPanel, STRINGS[1]);

        Container overscan = new Container();
        overscan.setMinimumSize(new Dimension(430, 0));
        overscan.setPreferredSize(new Dimension(430, 0));
        bottomPanel.add(overscan, STRINGS[2]);
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(STRINGS[3], STRINGS[5], ""));
        sendButton.addActionListener(new SendActionListener(this));
        buttonPanel.add(sendButton, STRINGS[6]);

        cancelButton.addActionListener(new DismissActionListener(this));
        buttonPanel.add(cancelButton, STRINGS[4]);
        buttonPanel.setBorder(DialogLayoutTools.buttonBorder());
        return buttonPanel;
    }

    private void createDetailsPanel() {
        detailsPanel.setLayout(new MigLayout(STRINGS[3], STRINGS[7], ""));

        detailsArea.setEditable(false);

        detailsPanel.add(detailsScroll, STRINGS[8]);
        detailsPanel.setBorder(DialogLayoutTools.detailsBorder());
    }

    private void registerKeys() {
        DialogLayoutTools.bindKey((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, STRINGS[10], sendButton.getAction());
        DialogLayoutTools.bindKey((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, STRINGS[9], sendButton.getAction());
    }

    private void applyDecoration() {
        if (!JDialog.isDefaultLookAndFeelDecorated()) {
            return;
        }

        boolean hasDecorations = UIManager.getLookAndFeel().getSupportsWindowDecorations();
        if (hasDecorations) {
            dialog.setUndecorated(true);
            SwingUtilities.getRootPane(dialog).setWindowDecorationStyle(JRootPane.ERROR_DIALOG);
        }
    }
}
