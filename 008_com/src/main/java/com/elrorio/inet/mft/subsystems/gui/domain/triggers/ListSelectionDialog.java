package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.StringTools;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class ListSelectionDialog
{
    private static final String[] encodedStrings = {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
           };
    private static final Dimension dialogSize = new Dimension(300, 300);
    private final Resources resources=new Resources(encodedStrings[17]);
    private final JLabel headerLabel=new JLabel();
    private final JList itemList=new JList();
    private final JDialog dialog;
    private final JButton removeButton;
    private final JButton okButton;
    private final JButton cancelButton;
    private ListSelectionListener2 handler;


    public ListSelectionDialog(Component owner) {
        dialog=UITools.createDialog(owner);
        removeButton=new JButton();
        okButton=new JButton();
        cancelButton=new JButton();
        initialize();
        
        
    }

    public void showDialog(ListSelectionListener2 handler){
        Assert.notNull(handler);
        
        this.handler=handler;
        
        dialog.setVisible(true);
    }

    public void disposeDialog(){
        dialog.dispose();
    }

    public void setItems(List<String> itemList) {
        this.itemList.setModel(new ListItemModel(this, itemList));
        
        if(!itemList.isEmpty())
            this.itemList.setSelectedIndex(0);
    }

    public String getSelectedItem() {
        Object value = itemList.getSelectedValue();
        return value!= null?value.toString():"";
    }

    public void onSelect() {
        String selectedItem = getSelectedItem();
        if(StringTools.isValidString(selectedItem))
            handler.onItemChosen(this,selectedItem);
    }

    public void onOpen() {
        if(itemList.getSelectedValue()==null)
            return;
        
        handler.onOpenRequested(this);
    }

    public void onRemove() {
        handler.onRemoveRequested(this);
    }

    public void onCancel() {
        onRemove();
    }

    public void onMouseClicked(MouseEvent mouseEvent) {
        if(mouseEvent.getClickCount() >= 2)
            onOpen();
    }

    public Component getDialog() {
        return dialog;
    }

    private void initialize() {
        itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        registerListeners();
        
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(dialogSize);
        dialog.setLocationRelativeTo(dialog.getParent());

        setupStrokes();

        applyTexts();
    }

    private JComponent createContentPane() {
        JPanel contentPanel = new JPanel(new BorderLayout(0,0));
        contentPanel.add(createHeaderPanel(),encodedStrings[16]);
        contentPanel.add(createListPanel(),encodedStrings[0]);
        contentPanel.add(createButtonPanel(),encodedStrings[15]);
        return contentPanel;
    }
    
    private JPanel createHeaderPanel(){
        JPanel headerPanel=new JPanel(new FlowLayout(FlowLayout.LEFT,12,12)); 
        headerPanel.setBackground(Color.WHITE);
        headerPanel.add(headerLabel);
        headerPanel.setBorder(new ButtomEtchedBorder());
        
        return headerPanel;
    }

    private JPanel createListPanel(){
        JPanel listPanel=new JPanel(new BorderLayout(0,0));
        listPanel.add(new JScrollPane(itemList),encodedStrings[0]);
        listPanel.setBorder(UITools.createDataBorder());
        
        return listPanel;
    }

    private JPanel createButtonPanel(){
        JPanel buttonPanel=new JPanel(new MigLayout(encodedStrings[12],encodedStrings[10],""));
        buttonPanel.add(removeButton,encodedStrings[11]);
        buttonPanel.add(okButton,encodedStrings[9]);
        buttonPanel.add(cancelButton);
        buttonPanel.setBorder(UITools.createRecommendedBorder());
        
        return buttonPanel;
    }

    private void registerListeners() {
        dialog.addWindowListener(new DialogWindowListener(this));
        itemList.addMouseListener(new ListMouseListener(this));
        removeButton.addActionListener(new FirstButtonListener(this));
        okButton.addActionListener(new OkButtonListener(this));
        cancelButton.addActionListener(new CancelButtonListener2(this));
    }

    private void setupStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER,encodedStrings[13], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, encodedStrings[14], cancelButton.getAction());
    }

    private void applyTexts() {
        dialog.setTitle(resources.getString(encodedStrings[4]));
        headerLabel.setText(resources.getString(encodedStrings[3]));

        removeButton.setText(resources.getString(encodedStrings[2]));
        removeButton.setMnemonic(resources.getChar(encodedStrings[8]));
        okButton.setText(resources.getString(encodedStrings[7]));
        okButton.setMnemonic(resources.getChar(encodedStrings[1]));
        cancelButton.setText(resources.getString(encodedStrings[5]));
        cancelButton.setMnemonic(resources.getChar(encodedStrings[6]));

        UITools.makeSameWidth(okButton, cancelButton);
    }

    // first decoding step: a single-character string is xored with a fixed key
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x24;
        }
        return chars;
    }

    // second decoding step: every character is xored with a key cycling over five values
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 36;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
