package com.elrorio.util.gui.windows.exception;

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

public class ExceptionDialog implements ExceptionView
{
    private final Resources resources = new Resources(strings[10]);
    
    private final JLabel messageLabel;
    private final JTextArea detailsArea;
    private final JScrollPane detailsPane;
    private final JButton closeButton;
    private final JButton detailsButton;
    
    private final JPanel detailsPanel;
    private final JPanel southPanel;
    
    private final JDialog dialog;
    
    private boolean detailsVisible;
    
    private Listener listener;
    
    public ExceptionDialog(Icon icon, Component parent)
    {
        int state = ExceptionPresenter.detailsState;
        
        messageLabel = new JLabel(icon);
        detailsArea = new JTextArea();
        detailsPane = new JScrollPane(detailsArea);
        closeButton = new JButton();
        detailsButton = new JButton();
        detailsPanel = new JPanel();
        southPanel = new JPanel();
        dialog = UITools.createDialog(parent);
        
        initComponents();
        
        if(state != 0)
            AbstractEvent.flag = !AbstractEvent.flag;
    }
    
    public ExceptionDialog(Component parent)
    {
        this(
            new ImageIcon(ExceptionDialog.class.getResource(strings[0]), ""),
            parent);
    }
    
    public void setVisible(Listener listener, String message, String details)
    {
        Assert.notNull(listener);
        
        this.listener = listener;
        
        messageLabel.setText(message);
        detailsArea.setCaretPosition(0);
        detailsArea.setText(details);
        
        hideDetails();
        
        dialog.setVisible(true);
    }
    
    public void setUnvisible()
    {
        dialog.setVisible(false);
        dialog.dispose();
    }
    
    public boolean detailsVisible()
    {
        return detailsVisible;
    }
    
    public void showDetails()
    {
        int state = ExceptionPresenter.detailsState;
        
        detailsPane.setPreferredSize(new Dimension(
            Math.max(dialog.getSize().width - 30, 400), 200));
        detailsPanel.setVisible(true);
        detailsButton.setText(resources.getString(strings[14]));
        UITools.makeSameWidth(closeButton, detailsButton);
        detailsVisible = true;
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getParent());
        
        if(AbstractEvent.flag)
            ExceptionPresenter.detailsState = ++state;
    }
    
    public void hideDetails()
    {
        detailsPanel.setVisible(false);
        detailsButton.setText(resources.getString(strings[7]));
        UITools.makeSameWidth(closeButton, detailsButton);
        detailsVisible = false;
        
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getParent());
    }
    
    private void windowClosing()
    {
        closeButtonActionPerformed();
    }
    
    private void closeButtonActionPerformed()
    {
        listener.onClose(this);
    }
    
    private void detailsButtonActionPerformed()
    {
        listener.onDetails(this);
    }
    
    private void initComponents()
    {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter()
            {
                public void windowClosing(WindowEvent e)
                {
                    ExceptionDialog.this.windowClosing();
                }
            });
        dialog.setModal(true);
        dialog.setResizable(false);
        
        decorateDialog();
        setupStrokes();
        
        initComponentsI18n();
    }
    
    private JComponent createContentPane()
    {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(createDataPanel(), strings[5]);
        
        initSouthPanel();
        contentPane.add(southPanel, strings[6]);
        
        return contentPane;
    }
    
    private JPanel createDataPanel()
    {
        JPanel dataPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        dataPanel.add(messageLabel);
        dataPanel.setBorder(UITools.createDataBorder());
            
        return dataPanel;
    }
    
    private void initSouthPanel()
    {
        southPanel.setLayout(new BorderLayout(0, 0));
        southPanel.add(createButtonBar(), strings[5]);
        
        initDetailsPanel();
        southPanel.add(detailsPanel, strings[6]);
        
        Container filler = new Container();
        
        filler.setMinimumSize(new Dimension(430, 0));
        filler.setPreferredSize(new Dimension(430, 0));
        
        southPanel.add(filler, strings[13]);
    }
    
    private JPanel createButtonBar()
    {
        JPanel buttonToolBar = new JPanel(new MigLayout(strings[2], strings[4], ""));
        
        closeButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    closeButtonActionPerformed();
                }
            });
        
        buttonToolBar.add(closeButton, strings[3]);
        
        detailsButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    detailsButtonActionPerformed();
                }
            });
        
        buttonToolBar.add(detailsButton, strings[1]);
        buttonToolBar.setBorder(UITools.createRecommendedBorder());
        
        return buttonToolBar;
    }
    
    public void initDetailsPanel()
    {
        detailsPanel.setLayout(new MigLayout(strings[2], strings[12], ""));
        detailsArea.setEditable(false);
        detailsPanel.add(detailsPane, strings[11]);
        detailsPanel.setBorder(UITools.createButtonsBorder());
    }
    
    private void setupStrokes()
    {
        UITools.setupStroke(
            (JComponent) dialog.getContentPane(),
            KeyEvent.VK_ENTER,
            strings[9],
            detailsButton.getAction());
        UITools.setupStroke(
            (JComponent) dialog.getContentPane(),
            KeyEvent.VK_ESCAPE,
            strings[8],
            closeButton.getAction());
    }
    
    private void initComponentsI18n()
    {
        dialog.setTitle(resources.getString(strings[17]));
        closeButton.setText(resources.getString(strings[16]));
        closeButton.setMnemonic(resources.getChar(strings[15]));
    }
    
    private void decorateDialog()
    {
        if(!JDialog.isDefaultLookAndFeelDecorated())
            return;
        
        if (UIManager.getLookAndFeel().getSupportsWindowDecorations())
        {
            dialog.setUndecorated(true);
            SwingUtilities.getRootPane(dialog).setWindowDecorationStyle(JRootPane.ERROR_DIALOG);
        }
    }
    
    // Encoded literals, decoded once at class initialization
    private static final String[] strings = new String[]
        {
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
    
    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        
        if(chars.length < 2)
            chars[0] ^= 0xb;
        
        return chars;
    }
    
    private static String decode(char[] chars)
    {
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            
            switch(i % 5)
            {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 11;
                    break;
            }
            
            chars[i] = (char) (chars[i] ^ key);
        }
        
        return new String(chars).intern();
    }
}
