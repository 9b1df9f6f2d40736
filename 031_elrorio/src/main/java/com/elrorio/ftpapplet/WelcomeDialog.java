package com.elrorio.ftpapplet;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * the welcome dialog with link buttons and a startup option.
 * 
 */
public class WelcomeDialog extends JDialog {

    private static final String title;

    /** main instance container */
    AppContext app = null;

    private static final String[] strings;

    static {
        String[] values = new String[10];
        title = unscramble( toScrambledChars( "" ) );
        values[0] = unscramble( toScrambledChars( "" ) );
        values[1] = unscramble( toScrambledChars( "" ) );
        values[2] = unscramble( toScrambledChars( "" ) );
        values[3] = unscramble( toScrambledChars( "" ) );
        values[4] = unscramble( toScrambledChars( "" ) );
        values[5] = unscramble( toScrambledChars( "" ) );
        values[6] = unscramble( toScrambledChars( "" ) );
        values[7] = unscramble( toScrambledChars( "" ) );
        values[8] = unscramble( toScrambledChars( "" ) );
        values[9] = unscramble( toScrambledChars( "" ) );
        strings = values;
    }

    /**
     * creates a new instance of the dialog.
     * 
     * @param frame
     *            parent reference
     * @param app
     *            main app
     */
    public WelcomeDialog( Frame frame, AppContext app ) {

        super( frame, app.getMessages().getText( strings[0] ) );
        this.app = app;
        this.setBackground( app.getStatusColor() );
        buildUi();
        pack();

        // center on the parent
        setLocationRelativeTo( frame );
    }

    /**
     * build the layout
     */
    private void buildUi() {

        this.setBackground( app.getStatusColor() );
        this.setLayout( new GridBagLayout() );

        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
        c.gridy = 0;

        // set up the image area
        ImageIcon icon = new ImageIcon( WelcomeDialog.class.getResource( strings[5] ) );
        JPanel iconArea = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
        iconArea.setBackground( app.getStatusColor() );
        iconArea.add( new JLabel( icon ) );
        this.add( iconArea, c );

        // text info area
        JPanel textArea = new JPanel();
        textArea.setBackground( app.getStatusColor() );
        textArea.setLayout( new BoxLayout( textArea, BoxLayout.Y_AXIS ) );
        JLabel label = new JLabel( app.getMessages().getText( strings[6] ) );
        label.setHorizontalAlignment( JLabel.CENTER );
        label.setVerticalAlignment( JLabel.CENTER );
        label.setFont( new Font( strings[9], Font.PLAIN, 12 ) );
        label.setBorder( BorderFactory.createEmptyBorder( 5, 10, 1, 10 ) );
        textArea.add( label );
        label = new JLabel( app.getMessages().getText( strings[4] ) );
        label.setHorizontalAlignment( JLabel.CENTER );
        label.setHorizontalTextPosition( JLabel.CENTER );
        label.setVerticalAlignment( JLabel.CENTER );
        label.setFont( new Font( strings[9], Font.PLAIN, 12 ) );
        label.setBorder( BorderFactory.createEmptyBorder( 1, 12, 5, 10 ) );
        textArea.add( label );
        c.gridx = 0;
        c.gridy = 1;
        this.add( textArea, c );

        // add the call to action buttons
        JPanel cta = new JPanel( new FlowLayout( FlowLayout.CENTER ) );
        cta.setBackground( app.getStatusColor() );
        cta.setBorder( BorderFactory.createEmptyBorder( 10, 20, 10, 10 ) );

        JButton link = new JButton( new ImageIcon( WelcomeDialog.class.getResource( strings[3] ) ) );
        link.setBorder( BorderFactory.createEmptyBorder() );
        link.setContentAreaFilled( false );
        link.addActionListener( new ShowWizardListener( this ) );
        cta.add( link );

        link = new JButton( new ImageIcon( WelcomeDialog.class.getResource( strings[2] ) ) );
        link.setBorder( BorderFactory.createEmptyBorder() );
        link.setContentAreaFilled( false );
        link.addActionListener( new OpenUrlListener( this ) );
        cta.add( link );

        // layout
        c.gridx = 0;
        c.gridy = 2;
        this.add( cta, c );

        // separator
        c.gridx = 0;
        c.gridy = 3;
        JSeparator sep = new JSeparator( JSeparator.HORIZONTAL );
        this.add( sep, c );

        // add some blank space
        c.gridx = 0;
        c.gridy = 4;
        this.add( Box.createRigidArea( new Dimension( 1, 1 ) ), c );

        // the final buttons
        JPanel buttons = new JPanel();
        buttons.setBackground( app.getStatusColor() );
        buttons.setLayout( new FlowLayout( FlowLayout.CENTER ) );
        JCheckBox showAtStartup = new JCheckBox();
        showAtStartup.setText( app.getMessages().getText( strings[8] ) );
        showAtStartup.setBackground( app.getStatusColor() );
        showAtStartup.setSelected( !isHiddenOnStartup() );
        buttons.add( showAtStartup );
        buttons.add( Box.createRigidArea( new Dimension( 150, 1 ) ) );
        JButton closeBtn = new JButton( app.getMessages().getText( strings[7] ) );
        closeBtn.setBackground( app.getStatusColor() );
        buttons.add( closeBtn );
        closeBtn.addActionListener( new MessageCheckListener( this, showAtStartup ) );

        // layout
        c.gridx = 0;
        c.gridy = 5;
        this.add( buttons, c );
    }

    /**
     * no UI if set to not show.
     * 
     * @return <code>true</code> if no ui at start
     */
    public static boolean isHiddenOnStartup() {
        if ( !AppSettings.hasValue( strings[1] ) ) {
            return true;
        }
        return new Boolean( AppSettings.getValue( strings[1] ) ).booleanValue();
    }

    private static char[] toScrambledChars( String value ) {
	char[] chars = value.toCharArray();
	if ( chars.length < 2 ) {
	    chars[0] ^= 0x5F;
	}
	return chars;
    }

    private static String unscramble( char[] obfuscated ) {
	final int length = obfuscated.length;
	for ( int i = 0; length > i; i++ ) {
	    int key;
	    switch ( i % 5 ) {
		case 0: {
		    key = 0x15;
		    break;
		}
		case 1: {
		    key = 0x31;
		    break;
		}
		case 2: {
		    key = 0x03;
		    break;
		}
		case 3: {
		    key = 0x7D;
		    break;
		}
		default: {
		    key = 0x5F;
		    break;
		}
	    }
	    obfuscated[i] ^= key;
	}
	return new String( obfuscated ).intern();
    }

}
