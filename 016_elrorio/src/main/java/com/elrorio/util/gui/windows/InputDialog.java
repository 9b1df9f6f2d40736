package com.elrorio.util.gui.windows;

import com.elrorio.inet.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.CancellationException;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.Verifiable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class InputDialog

    extends JDialog {



    final JComponent content;



    private final JButton okButton;


    final JButton cancelButton;


    private final Dimension size;


    private boolean canceled;



    public InputDialog(String title, JComponent content, String okText, char okMnemonic, String cancelText,

                       char cancelMnemonic, Dimension size) {

        super((Frame) null, title);

        boolean guard = MessageDialog.guardFlag;

        Assert.notNull(content);
        this.content = content;

        okButton = new JButton(new InputDialog$OkAction(this, okText, okMnemonic));

        cancelButton = new JButton(new InputDialog$CancelAction(this, cancelText, cancelMnemonic));

        this.size = size;

        compose();

        initWindowListener();

        if (guard) {

            Message.flag = !Message.flag;

        }

    }



    public InputDialog(String title, JComponent content, String okText, char okMnemonic, String cancelText,

                       char cancelMnemonic) {

        this(title, content, okText, okMnemonic, cancelText, cancelMnemonic, null);

    }



    public boolean isCanceled() {

        return canceled;

    }



    public void confirm() throws CancellationException {

        setVisible(true);

        dispose();

        if (canceled) throw new CancellationException();

    }



    private void compose() {

        setModal(true);

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        setContentPane(composeContentPane());

        if (size != null) {

            setSize(size);

            if (MessageDialog.guardFlag) {

                pack();

            }

        } else {

            pack();

        }

        setLocationRelativeTo(getParent());

    }



    private void initWindowListener() {

        addWindowListener(new InputDialog$1(this));

    }



    private JPanel composeContentPane() {

        JPanel panel = new JPanel(new BorderLayout(12, 17));

        panel.add(content, strings[1]);

        panel.add(composeButtonsPanel(), strings[0]);

        panel.setBorder(UITools.createRecommendedBorder());

        return panel;

    }



    private JPanel composeButtonsPanel() {

        JPanel panel = UITools.createButtonsPanel(new JButton[]{okButton, cancelButton}, 2);

        panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        return panel;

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


    private static final String[] strings;
    static {
        String[] ss = new String[2];
        ss[0] = decode(toChars(""));
        ss[1] = decode(toChars(""));
        strings = ss;
    }

    // Helpers that deobfuscate the entries of the string table.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3e;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 62;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }



}
