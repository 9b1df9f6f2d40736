package com.elrorio.util.gui.error.swing;

import com.elrorio.util.Assert;
import com.elrorio.util.gui.error.ExceptionView;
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

public abstract class ExceptionDialog implements ExceptionView {

    protected final JDialog dialog;
    protected final JLabel messageLabel;
    protected final JTextArea detailsArea;
    protected final JScrollPane detailsPane;
    protected final JButton closeButton;
    protected final JButton detailsButton;
    protected final JPanel detailsPanel;
    protected final JPanel southPanel;
    protected        boolean detailsVisible;
    protected ExceptionView.Listener listener;

    public ExceptionDialog(Component parent, Icon icon) {
        dialog = UITools.createDialog(parent);
        messageLabel = new JLabel(icon);
        detailsArea = new JTextArea();
        detailsPane = new JScrollPane(detailsArea);
        closeButton = new JButton();
        detailsButton = new JButton();
        detailsPanel = new JPanel();
        southPanel = new JPanel();

        init();
    }

    public ExceptionDialog(Component parent) {
        this(parent, new ImageIcon(ExceptionDialog.class.getResource(labels[11]), ""));
    }

    public void show(ExceptionView.Listener listener) {
        Assert.notNull(listener);

        this.listener = listener;

        hideDetails();
        dialog.setVisible(true);
    }

    public void hide() {
        dialog.dispose();
    }

    public void setException(Throwable t) {
        detailsArea.setCaretPosition(0);
        detailsArea.setText(getStackTrace(t));
    }

    public boolean detailsVisible() {
        return detailsVisible;
    }

    public void showDetails() {
        detailsPane.setPreferredSize(new Dimension(Math.max(dialog.getSize().width  - 30, 400), 200));
        detailsPanel.setVisible(true);
        detailsButton.setText(getHideDetailsText());
        detailsVisible = true;
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    public void hideDetails() {
        detailsPanel.setVisible(false);
        detailsButton.setText(getShowDetailsText());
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
        listener.onDetails(this);
    }

    protected abstract void initI18n();

    protected abstract String getHideDetailsText();

    protected abstract String getShowDetailsText();

    protected String getStackTrace(Throwable t) {
        StringWriter w = new StringWriter();
        t.printStackTrace(new PrintWriter(w));
        return w.toString();
    }

    private void init() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                ExceptionDialog.this.windowClosing();
            }
        });

        dialog.setModal(true);
        dialog.setResizable(false);

        decorateDialog();
        setupStrokes();
        initI18n();
    }

    private JComponent createContentPane() {
        JPanel p = new JPanel(new BorderLayout(0, 0));

        p.add(createDataPanel(), labels[3]);
        initSouthPanel();
        p.add(southPanel, labels[4]);

        return p;
    }

    private JPanel createDataPanel() {
        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

        p.add(messageLabel);

        p.setBorder(UITools.createDataBorder());

        return p;
    }

    private void initSouthPanel() {
        southPanel.setLayout(new BorderLayout(0, 0));
        southPanel.add(createButtonBar(), labels[3]);
        initDetailsPanel();
        southPanel.add(detailsPanel, labels[4]);

        Container c = new Container();
        c.setMinimumSize(new Dimension(430, 0));
        c.setPreferredSize(new Dimension(430,  0));
        southPanel.add(c, labels[5]);
    }

    private JPanel createButtonBar() {
        JPanel p = new JPanel(new MigLayout(labels[0], labels[6], ""));

        closeButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                ExceptionDialog.this.closeButtonActionPerformed();
            }
        });
        p.add(closeButton, labels[7]);

        detailsButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                ExceptionDialog.this.detailsButtonActionPerformed();
            }
        });
        p.add(detailsButton, labels[8]);

        p.setBorder(UITools.createRecommendedBorder());

        return p;
    }

    private void initDetailsPanel() {
        detailsPanel.setLayout(new MigLayout(labels[0], labels[2], ""));

        detailsArea.setEditable(false);
        detailsPanel.add(detailsPane, labels[1]);

        detailsPanel.setBorder(UITools.createButtonsBorder());
    }

    private void setupStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER,
                labels[9], closeButton.getAction());

        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE,
                labels[10], closeButton.getAction());
    }


    private void decorateDialog() {
        if (!JDialog.isDefaultLookAndFeelDecorated()) {
            return;
        }

        boolean supportsWindowDecorations = UIManager.getLookAndFeel().getSupportsWindowDecorations();
        if (supportsWindowDecorations) {
            dialog.setUndecorated(true);
            SwingUtilities.getRootPane(dialog).setWindowDecorationStyle(JRootPane.ERROR_DIALOG);
        }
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
            buf[0] = (char) (buf[0] ^ 54);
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
            k = 109;
            break;
        case 1:
            k = 108;
            break;
        case 2:
            k = 58;
            break;
        case 3:
            k = 50;
            break;
        default:
            k = 54;
        }
        return k;
    }
}
