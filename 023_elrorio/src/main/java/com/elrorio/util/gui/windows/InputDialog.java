package com.elrorio.util.gui.windows;

import com.elrorio.util.Assert;
import com.elrorio.util.CancellationException;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.Verifiable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class InputDialog extends JDialog {
    //~ Static fields/initializers -------------------------------------------------------------------------------------

    // the key for decryption
    private static final short[] keys = new short[] {
            59, '^', 26, 27, 'u'
        };
    private static final int keyCount = 5;

    private static final String[] constraintNames = {
            decodeString(stringToChars("")), decodeString(stringToChars(""))
        };

    //~ Instance fields ------------------------------------------------------------------------------------------------

    final JComponent content;
    private final JButton okButton;
    private final JButton cancelButton;
    private final Dimension size;
    private boolean canceled;

    //~ Constructors ---------------------------------------------------------------------------------------------------

    public InputDialog(String title, JComponent content, String confirmText, char confirmMnemonic, String cancelText,
                       char canceMnr, Dimension preferredSize) {
        super((Frame) null, title);
        Assert.notNull(content);
        this.content = content;
        okButton = new JButton(new OkAction(this, confirmText, confirmMnemonic));
        cancelButton = new JButton(new CancelAction(this, cancelText, canceMnr));
        size = preferredSize;
        compose();
        initWindowListener();
    }

    public InputDialog(String title, JComponent content, String confirmBtnLabel, char mnrConfirm, String cancelBtnLabel,
                       char mnrCancel) {
        this(title, content, confirmBtnLabel, mnrConfirm, cancelBtnLabel, mnrCancel, null);
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    public boolean isCanceled() {
        return canceled;
    }

    public void confirm() throws CancellationException {
        setVisible(true);
        dispose();
        if (canceled) {
            throw new CancellationException();
        }
    }

    private void compose() {
        setModal(true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setContentPane(composeContentPane());
        if (size != null) {
            setSize(size);
            if (StandardDialog.packOnResize) {
                pack();
            }
        } else {
            pack();
        }
        setLocationRelativeTo(null);
    }

    private void initWindowListener() {
        addWindowListener(new WindowAdapter() {
                public void windowClosed(WindowEvent e) {
                    cancelDialog();
                }
            });
    }

    private JPanel composeContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout(12, 17));
        contentPane.add(content, constraintNames[0]);
        contentPane.add(composeButtonsPanel(), constraintNames[1]);
        contentPane.setBorder(UITools.createRecommendedBorder());
        return contentPane;
    }

    private JPanel composeButtonsPanel() {
        JPanel buttonsPanel =
            UITools.createButtonsPanel(new JButton[] {
                    okButton, cancelButton
                }, 2);
        buttonsPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        return buttonsPanel;
    }

    void confirmDialog() {
        if (!(content instanceof Verifiable) || ((Verifiable) content).isCorrect()) {
            canceled = false;
            setVisible(false);
        }
    }

    void cancelDialog() {
        canceled = true;
        setVisible(false);
    }

    private static char[] stringToChars(String s) {
        char[] result;

        result = s.toCharArray();

        if (result.length < 2) {
            result[0] ^= 'u';
        }

        return result;
    }

    //  convert an array of chars in a String
    private static String decodeString(char[] c) {
        for (int i = 0, n = c.length; i < n; i++) {
            c[i] ^= keys[i % keyCount];
        }

        return new String(c).intern();
    }
}
