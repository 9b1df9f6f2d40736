package com.elrorio.util.gui.error.swing;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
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

public abstract class DetailedErrorDialog {

    protected final Resources resources;
    protected final JDialog dialog;
    protected final JLabel messageLabel;
    protected final JTextArea detailsArea;
    protected final JScrollPane detailsPane;
    protected final JButton closeButton;
    protected final JButton detailsButton;
    protected final JPanel detailsPanel;
    protected final JPanel southPanel;
    protected        boolean detailsVisible;
    protected Listener listener;

    public DetailedErrorDialog(Component parent, Icon icon, Resources resources) {
        int count = detailsToggleCount;
        Assert.notNull(resources);

        this.resources = resources;
        dialog = UITools.createDialog(parent);
        messageLabel = new JLabel(icon);
        detailsArea = new JTextArea();
        detailsPane = new JScrollPane(detailsArea);
        closeButton = new JButton();
        detailsButton = new JButton();
        detailsPanel = new JPanel();
        southPanel = new JPanel();

        init();
        if (count != 0) {
            AbstractEvent.eventFlag = !AbstractEvent.eventFlag;
        }
    }

    public DetailedErrorDialog(final Component parent, final Resources resources) {
        this(parent, new ImageIcon(DetailedErrorDialog.class.getResource(labels[11]), ""), resources);
    }

    public void show(Listener listener) {
        Assert.notNull(listener);

        this.listener = listener;

        hideDetails();
        dialog.setVisible(true);
    }

    public void hide() {
        dialog.dispose();
    }

    public void setMessage(String message) {
        messageLabel.setText(message);
    }

    public void setDetails(String details) {
        detailsArea.setCaretPosition(0);
        detailsArea.setText(details);
    }

    public void setDetails(Throwable t) {
        StringWriter w = new StringWriter();
        t.printStackTrace(new PrintWriter(w));
        setDetails(w.toString());
    }

    public boolean detailsVisible() {
        return detailsVisible;
    }

    public void showDetails() {
        detailsPane.setPreferredSize(new Dimension(Math.max(dialog.getSize().width - 30, 400), 200));
        detailsPanel.setVisible(true);
        detailsButton.setText(getHideDetailsText());
        UITools.makeSameWidth(closeButton, detailsButton);
        detailsVisible = true;
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getParent());
        if (AbstractEvent.eventFlag) {
            detailsToggleCount++;
        }
    }

    public void hideDetails() {
        detailsPanel.setVisible(false);
        detailsButton.setText(getShowDetailsText());
        UITools.makeSameWidth(closeButton, detailsButton);
        detailsVisible = false;
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    public void windowClosing() {
        closeButtonActionPerformed();
    }

    public void closeButtonActionPerformed() {
        listener.onClose(this);
    }

    public void detailsButtonActionPerformed() {
        if (detailsVisible()) {
            hideDetails();
            if (detailsToggleCount == 0) {
                return;
            }
        }
        showDetails();
    }

    protected void init() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setResizable(false);

        decorateDialog();
        setupStrokes();
        initI18n();
        initListeners();
    }

    protected JComponent createContentPane() {
        JPanel p = new JPanel(new BorderLayout(0, 0));

        p.add(createDataPanel(), labels[10]);
        initSouthPanel();
        p.add(southPanel, labels[9]);

        return p;
    }

    protected JPanel createDataPanel() {
        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

        p.add(messageLabel);
        p.setBorder(UITools.createDataBorder());

        return p;
    }

    protected void initSouthPanel() {
        southPanel.setLayout(new BorderLayout(0, 0));
        southPanel.add(createButtonBar(), labels[10]);

        initDetailsPanel();
        southPanel.add(detailsPanel, labels[9]);

        Container c = new Container();
        c.setMinimumSize(new Dimension(430, 0));
        c.setPreferredSize(new Dimension(430, 0));
        southPanel.add(c, labels[8]);
    }

    protected JPanel createButtonBar() {
        JPanel p = new JPanel(new MigLayout(labels[2], labels[3], ""));

        p.add(closeButton, labels[1]);
        p.add(detailsButton, labels[0]);

        p.setBorder(UITools.createRecommendedBorder());

        return p;
    }

    protected void initDetailsPanel() {
        detailsPanel.setLayout(new MigLayout(labels[2], labels[5], ""));

        detailsArea.setEditable(false);
        detailsPanel.add(detailsPane, labels[4]);

        detailsPanel.setBorder(UITools.createButtonsBorder());
    }

    protected void decorateDialog() {
        if (!JDialog.isDefaultLookAndFeelDecorated()) {
            return;
        }
        boolean supportsWindowDecorations = UIManager.getLookAndFeel().getSupportsWindowDecorations();
        if (supportsWindowDecorations) {
            dialog.setUndecorated(true);
            SwingUtilities.getRootPane(dialog).setWindowDecorationStyle(JRootPane.ERROR_DIALOG);
        }
    }

    protected void setupStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, labels[7], detailsButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, labels[6], closeButton.getAction());
    }

    protected void initI18n() {
        dialog.setTitle(getTitle());
        closeButton.setText(getCloseButtonText());
        closeButton.setMnemonic(getCloseButtonMnemonic());
    }

    protected void initListeners() {
        dialog.addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                DetailedErrorDialog.this.windowClosing();
            }
        });

        closeButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                DetailedErrorDialog.this.closeButtonActionPerformed();
            }
        });

        detailsButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                DetailedErrorDialog.this.detailsButtonActionPerformed();
            }
        });
    }

    protected abstract String getTitle();

    protected abstract String getCloseButtonText();

    protected abstract char getCloseButtonMnemonic();

    protected abstract String getHideDetailsText();

    protected abstract String getShowDetailsText();
    public static int detailsToggleCount;

    public interface Listener {

        public void onClose(DetailedErrorDialog dialog);
    }
    private static final String[] labels = new String[] {
        decodeText(toCharBuffer("")),
        decodeText(toCharBuffer("")),
        decodeText(toCharBuffer("")),
        decodeText(toCharBuffer("")),
        decodeText(toCharBuffer("")),
        decodeText(toCharBuffer("")),
        decodeText(toCharBuffer("")),
        decodeText(toCharBuffer("")),
        decodeText(toCharBuffer("")),
        decodeText(toCharBuffer("")),
        decodeText(toCharBuffer("")),
        decodeText(toCharBuffer(""))
    };

    private static char[] toCharBuffer(String str) {
        char[] buf = str.toCharArray();
        if (buf.length < 2)
            buf[0] = (char) (buf[0] ^ 112);
        return buf;
    }

    private static String decodeText(char[] buf) {
        for (int i = 0, l = buf.length; i < l; i++) {
            buf[i] = (char) (buf[i] ^ getKey(i));
        }
        return new String(buf).intern();
    }

    private static int getKey(int i) {
        int k;
        switch (i % 5) {
        case 0:
            k = 75;
            break;
        case 1:
            k = 10;
            break;
        case 2:
            k = 3;
            break;
        case 3:
            k = 1;
            break;
        default:
            k = 112;
        }
        return k;
    }
}
