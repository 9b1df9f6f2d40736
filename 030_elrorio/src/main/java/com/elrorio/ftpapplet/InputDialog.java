package com.elrorio.ftpapplet;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Input dialog used to ask user for information
 * such as a file name and append a suffix
 * to the name entered.
 */
class InputDialog extends JDialog implements KeyListener, ActionListener, WindowListener {

	/** Input field used to place end-user input value. */
	private JTextField inputField = null;
	
	/** Flag whether the dialog is cancelled. */
    private boolean cancelled = false;
    
    /** Flag whether a suffix has been added to the file being saved. */
    private boolean suffixAdded = false;
    
    /** Submit and Exit buttons. */
    private JButton okButton = null, cancelButton = null;
    
    
    /** The controller which started this dialog. */
    final FtpAppletController owner;
    
    
    private static final String[] strings = { 
            xorDecode( toXorChars( "" ) ), 
            xorDecode( toXorChars( "" ) ), 
            xorDecode( toXorChars( "" ) ), 
            xorDecode( toXorChars( "" ) ), 
            xorDecode( toXorChars( "" ) ), 
    };
    
    
    /**
     * Creates a new InputDialog object.
     */
    public InputDialog( FtpAppletController owner  ) {
        super( JOptionPane.getFrameForComponent( 
                FtpAppletController.getParentComponent( owner ) ), 
                true );

        this.owner = owner;
        setLayout( new GridLayout( 2, 1 ) );
        addWindowListener( this );
        
        JPanel contentPane = new JPanel();
        contentPane.setLayout( new FlowLayout( FlowLayout.CENTER ) );
        
        inputField = new JTextField();
        inputField.setPreferredSize( new Dimension( 300, 22 ) );
        inputField.addKeyListener( this );
        
        JLabel label = new JLabel( strings[2] );
        label.setVerticalTextPosition( SwingConstants.CENTER );
        label.setHorizontalTextPosition( SwingConstants.CENTER );
        
        contentPane.add( label );
        contentPane.add( inputField );
        
        contentPane.setBackground( owner.getBackgroundColor() );
        
        JPanel buttonsPane = new JPanel();
        buttonsPane.setBackground( owner.getBackgroundColor() );
        buttonsPane.setLayout( new FlowLayout( FlowLayout.RIGHT ) );
        
        okButton = new JButton( strings[1] );
        okButton.setPreferredSize( new Dimension( 75, 25 ) );
        okButton.setVerticalTextPosition( SwingConstants.CENTER );
        okButton.setHorizontalTextPosition( SwingConstants.CENTER );
        okButton.addActionListener( this );
        buttonsPane.add( okButton );
        
        cancelButton = new JButton( strings[4] );
        cancelButton.setPreferredSize( new Dimension( 75, 25 ) );
        cancelButton.setVerticalTextPosition( SwingConstants.CENTER );
        cancelButton.setHorizontalTextPosition( SwingConstants.CENTER );
        cancelButton.addActionListener( this );
        buttonsPane.add( cancelButton );
        
        getRootPane().setDefaultButton( okButton );
        
        getContentPane().add( contentPane );
        getContentPane().add( buttonsPane );
        
        setTitle( owner.translate( strings[3] ) );
        
        
        pack();
        setLocationRelativeTo( JOptionPane.getFrameForComponent( 
                FtpAppletController.getParentComponent( owner ) ) );
        setVisible( true );
	}
	

    /**
     * Marks the dialog cancelled/not cancelled.
     * @param cancelled Represents whether this dialog has been cancelled.
     */
    public void setCancelled( boolean cancelled ) {
        this.cancelled = cancelled;
    }

    
    /**
     * Gets flag whether the cancel button has been clicked.
     * @return <code>True</code> if the cancel button was clicked, <code>False</code> otherwise.
     */
    public boolean isCancelled() {
        return this.cancelled;
    }

    
    /**
     * Gets the contents of the dialog.
     * @return The input text to this text field.
     */
    public String getInput() {
    	return inputField.getText().trim();
    }
    
    
    public void keyPressed( KeyEvent e ) {  }


    /**
     * On the first key release, appends the suffix to the input and
     * places the caret in front of it.
     */
    public void keyReleased( KeyEvent e ) {  
        if ( !suffixAdded ) {
            suffixAdded = true;
        } else {
            return;
        }
        
        inputField.setText( getInput() + strings[0] );
        inputField.setCaretPosition( inputField.getCaretPosition() - 4 );
    }


    public void keyTyped( KeyEvent e ) {  }
    
    
    /**
     * Hides the dialog on OK when input is present, or on cancel.
     */
    public void actionPerformed( ActionEvent e ) {
        
        if ( e.getSource().equals( okButton ) ) {
            if ( getInput().length() > 0 ) {
                setVisible( false );
                return;
            }
            
            inputField.requestFocus();
            return;
        }
        
        if ( e.getSource().equals( cancelButton ) ) {
            setCancelled( true );
            setVisible( false );
            return;
        } 
    }


    /* WINDOW LISTENER METHODS */
    public void windowActivated( WindowEvent e ) {  }


    public void windowClosed( WindowEvent e ) {  }


    public void windowClosing( WindowEvent e ) {
        setCancelled( true );
    }


    public void windowDeactivated( WindowEvent e ) {  }


    public void windowDeiconified( WindowEvent e ) {  }


    public void windowIconified( WindowEvent e ) {  }


    public void windowOpened( WindowEvent e ) {  }
	

    /**
     * Converts an encoded string to its characters.
     * @param string The encoded string.
     * @return The characters of the string.
     */
    private static char[] toXorChars( String string ) {
        char[] chars = string.toCharArray();
        return chars; 
    }
    
    
    /**
     * Decodes the characters with a repeating XOR key.
     * @param chars The encoded characters.
     * @return The decoded string.
     */
    private static String xorDecode( char[] chars ) {

        int m = chars.length;
        for ( int j = 0; m > j; j++ ) {
            chars[j] ^= j % 5 == 0 ? 117 : j % 5 == 1 ? 10 : j % 5 == 2 ? 20 : j % 5 == 3 ? 120 : 109; 
        }
        
        return new String( chars ).intern();
    }
    
}
