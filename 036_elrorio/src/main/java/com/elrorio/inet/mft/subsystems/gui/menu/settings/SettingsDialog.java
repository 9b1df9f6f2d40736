package com.elrorio.inet.mft.subsystems.gui.menu.settings;

import com.elrorio.util.Localizer;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.containers.TreeCard;
import com.elrorio.util.gui.containers.TreeCardPanel;
import com.elrorio.util.gui.tools.DialogLayoutTools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class SettingsDialog {
    private static final Dimension dialogSize = new Dimension(800, 600);

    private final Localizer resources;

    private final JDialog dialog;
    private final TreeCardPanel tree;
    private final JButton okButton;
    private final JButton cancelButton;
    private final List<TreeCard> nodes;
    private SettingsDialogListener listener;

    public static boolean checkFlag;

    private static final String[] strings;

    static {
        // entries are stored XOR-masked and unmasked once when the class loads
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", ""};
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            strings[index] = decode(encoded[index]);
        }
    }

    public SettingsDialog(Component parent) {
        boolean flag = checkFlag;
        resources = new Localizer(strings[4]);
        dialog = DialogLayoutTools.createDialog(parent);
        tree = new TreeCardPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        nodes = new LinkedList<TreeCard>();

        initialize();
        if (flag) {
            int n = Preconditions.counter;
            n++;
            Preconditions.counter = n;
        }
    }

    public void show(SettingsDialogListener listener) {
        boolean flag = checkFlag;
        Preconditions.checkNotNull(listener);
        this.listener = listener;
        selectFirstNode();
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
        if (Preconditions.counter != 0) {
            checkFlag = flag == false;
        }
    }

    public void close() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public void addNode(TreeCard node) {
        tree.addCard(node);
        tree.addTreeNode(node);
        nodes.add(node);
    }

    protected void onNodeSelected() {
        tree.showNode(tree.getSelectedNode());
    }

    protected void onOk() {
        listener.onOk(this);
    }

    protected void onCancel() {
        listener.onCancel(this);
    }

    private void initialize() {
        configureDialog();
        configureComponents();
        bindListeners();
    }

    private void configureDialog() {
        dialog.setContentPane(buildContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(dialogSize);
    }

    private void configureComponents() {
        dialog.setTitle(resources.getString(strings[9]));
        okButton.setText(resources.getString(strings[7]));
        okButton.setMnemonic(resources.getMnemonic(strings[8]));
        cancelButton.setText(resources.getString(strings[11]));
        cancelButton.setMnemonic(resources.getMnemonic(strings[10]));
        DialogLayoutTools.equalizeButtons(okButton, cancelButton);
    }

    private void bindListeners() {
        dialog.addWindowListener(new DialogWindowHandler(this));
        tree.addTreeSelectionListener(new TreeSelectionHandler(this));
        okButton.addActionListener(new OkActionHandler(this));
        cancelButton.addActionListener(new CancelActionHandler(this));
        bindActions();
    }

    private JPanel buildContentPane() {
        JPanel result = new JPanel(new BorderLayout(0, 0));
        result.add(buildTreePanel(), strings[3]);
        result.add(buildButtonPanel(), strings[12]);
        return result;
    }

    private JPanel buildTreePanel() {
        JPanel result = new JPanel(new BorderLayout(0, 0));
        result.add(tree, strings[3]);
        result.setBorder(DialogLayoutTools.createContentBorder());
        return result;
    }

    private JPanel buildButtonPanel() {
        JPanel result = new JPanel(new MigLayout(strings[2], strings[1], ""));
        result.add(okButton, strings[0]);
        result.add(cancelButton);
        result.setBorder(DialogLayoutTools.createButtonBarBorder());
        return result;
    }

    private void bindActions() {
        DialogLayoutTools.bindKey(tree, 10, strings[5], okButton.getAction());
        DialogLayoutTools.bindKey(tree, 27, strings[6], cancelButton.getAction());
    }

    private void selectFirstNode() {
        if (nodes.isEmpty()) return;
        tree.selectRow(0);
        tree.showNode(nodes.get(0).getNode());
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 87;
                    break;
                case 1:
                    mask = 26;
                    break;
                case 2:
                    mask = 54;
                    break;
                case 3:
                    mask = 33;
                    break;
                default:
                    mask = 36;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
}
