package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class SaveLogDialog
{

    private static final Dimension size = new Dimension( 400, 200 );

    private final Resources resources;
    private final JDialog dialog;
    private final JLabel messageLabel;
    private final JLabel pathLabel;
    private final JTextField pathField;
    private final JButton saveButton;
    private final JButton cancelButton;
    private final JButton closeButton;

    private LogDialogListener listener;


    public SaveLogDialog( Component parent )
    {
        resources = new Resources( strings[0] );
        dialog = UITools.createDialog( parent );
        messageLabel = new JLabel();
        pathLabel = new JLabel();
        pathField = new JTextField();
        saveButton = new JButton();
        cancelButton = new JButton();
        closeButton = new JButton();

        initialize();
    }

    public void show( LogDialogListener listener )
    {
        Assert.notNull( listener );

        this.listener = listener;

        dialog.setVisible( true );
    }

    public void close()
    {
        dialog.dispose();
    }

    public JDialog getDialog()
    {
        return dialog;
    }

    public String getPath()
    {
        return pathField.getText();
    }

    public void setPath( String path )
    {
        pathField.setText( path );
    }

    public void clearPath()
    {
        setPath( "" );
    }


    protected void onBrowse()
    {
        listener.onBrowse( this );
    }

    protected void onSave()
    {
        listener.onSave( this );

    }

    protected void onCancel()
    {
        listener.onCancel( this );
    }


    private void initialize()
    {
        configureDialog();
        addListeners();
        applyText();
    }

    private void configureDialog()
    {
        dialog.setContentPane( buildContentPane() );
        dialog.setDefaultCloseOperation( JDialog.DO_NOTHING_ON_CLOSE );
        dialog.setModal( true );
        dialog.setSize( size );
        dialog.setLocationRelativeTo( dialog.getParent() );
    }

    private void addListeners()
    {
        dialog.addWindowListener( new SaveLogDialogWindowListener( this ) );

        saveButton.addActionListener( new SaveButtonListener( this ) );
        cancelButton.addActionListener( new CancelButtonListener( this ) );
        closeButton.addActionListener( new CloseButtonListener( this ) );

        UITools.setupStroke( ( JComponent ) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[2], cancelButton.getAction() );
        UITools.setupStroke( ( JComponent ) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[1], closeButton.getAction() );

        Registry.getClipboardMenuController().bind( pathField );
    }

    private void applyText()
    {
        dialog.setTitle( resources.getString( strings[20] ) );
        messageLabel.setText( resources.getString( strings[21] ) );
        pathLabel.setText( resources.getString( strings[16] ) );
        saveButton.setText( resources.getString( strings[13] ) );
        saveButton.setMnemonic( resources.getChar( strings[19] ) );
        cancelButton.setText( resources.getString( strings[14] ) );
        cancelButton.setMnemonic( resources.getChar( strings[15] ) );
        closeButton.setText( resources.getString( strings[18] ) );
        closeButton.setMnemonic( resources.getChar( strings[17] ) );

        UITools.makeSameWidth( new JComponent[] { cancelButton, closeButton } );
    }

    private JComponent buildContentPane()
    {
        JPanel pane = new JPanel( new BorderLayout( 0, 0 ) );
        pane.add( buildHeaderPanel(), strings[4] );
        pane.add( buildPathPanel(), strings[5] );
        pane.add( buildButtonPanel(), strings[3] );

        return pane;
    }

    private JPanel buildHeaderPanel()
    {
        JPanel panel;

        panel = new JPanel( new FlowLayout( FlowLayout.LEFT, 12, 12 ) );
        panel.setBackground( Color.WHITE );
        panel.add( messageLabel );
        panel.setBorder( new ButtomEtchedBorder() );

        return panel;
    }

    private JPanel buildPathPanel()
    {
        JPanel panel;

        panel = new JPanel( new MigLayout( strings[7], strings[6], strings[8] ) );
        panel.add( pathLabel );
        panel.add( pathField, strings[10] );
        panel.add( saveButton, strings[9] );
        panel.setBorder( UITools.createDataBorder() );

        return panel;
    }

    private JPanel buildButtonPanel()
    {
        JPanel panel;

        panel = new JPanel( new MigLayout( strings[7], strings[12], "" ) );
        panel.add( cancelButton, strings[11] );
        panel.add( closeButton );
        panel.setBorder( UITools.createRecommendedBorder() );

        return panel;
    }


    private static final String[] strings = { decrypt( toChars( "" ) ),
                                              decrypt( toChars( "" ) ),
                                              decrypt( toChars( "" ) ),
                                              decrypt( toChars( "" ) ),
                                              decrypt( toChars( "" ) ),
                                              decrypt( toChars( "" ) ),
                                              decrypt( toChars( "" ) ),
                                              decrypt( toChars( "" ) ),
                                              decrypt( toChars( "" ) ),
                                              decrypt( toChars( "" ) ),
                                              decrypt( toChars( "" ) ),
                                              decrypt( toChars( "" ) ),
                                              decrypt( toChars( "" ) ),
                                              decrypt( toChars( "" ) ),
                                              decrypt( toChars( "" ) ),
                                              decrypt( toChars( "" ) ),
                                              decrypt( toChars( "" ) ),
                                              decrypt( toChars( "" ) ),
                                              decrypt( toChars( "" ) ),
                                              decrypt( toChars( "" ) ),
                                              decrypt( toChars( "" ) ),
                                              decrypt( toChars( "" ) ) };

    private static char[] toChars( String s )
    {
        char[] chars = s.toCharArray();
        if( chars.length < 2 )
        {
            chars[0] = ( char ) ( chars[0] ^ '*' );
        }
        return chars;
    }

    private static String decrypt( char[] data )
    {
        for( int i = 0, len = data.length; i < len; i++ )
        {
            switch( i % 5 )
            {
                case 0:
                    data[i] = ( char ) ( data[i] ^ '\u0014' );
                    break;
                case 1:
                    data[i] = ( char ) ( data[i] ^ '\u0043' );
                    break;
                case 2:
                    data[i] = ( char ) ( data[i] ^ 'x' );
                    break;
                case 3:
                    data[i] = ( char ) ( data[i] ^ '9' );
                    break;
                default:
                    data[i] = ( char ) ( data[i] ^ '*' );
                    break;
            }
        }
        return new String( data ).intern();
    }
}
