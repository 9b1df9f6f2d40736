package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.util.Localizer;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;
import com.elrorio.util.gui.containers.TextContainer;
import com.elrorio.util.gui.elements.BottomEtchedBorder;
import com.elrorio.util.gui.tools.DialogLayoutTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import net.miginfocom.swing.MigLayout;

public class LogDetailDialog
{

  private static final Dimension DIALOG_SIZE = new Dimension(720, 590);

  private static final String[] STRINGS;

  // Strings are stored XOR-encoded and decoded once when the class is loaded.
  static
  {
    String[] encoded = {
        "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "" };
    STRINGS = new String[ encoded.length ];
    for ( int n = 0; n < encoded.length; n++ )
    {
      STRINGS[ n ] = decode( encoded[ n ] );
    }
  }

  private final ClipboardFieldSupport clipboard;
  private final Localizer bundle;
  private final JDialog dialog;
  private final JLabel messageLabel;
  private final JTextPane textPane;
  private final JButton copyButton;
  private final JButton okButton;
  private final JButton cancelButton;

  private DialogListener listener;

  public LogDetailDialog( Component parent, ClipboardFieldSupport clipboard )
  {
    Preconditions.checkNotNull( clipboard );
    this.clipboard = clipboard;
    this.bundle = new Localizer( STRINGS[ 15 ] );

    this.dialog = DialogLayoutTools.createDialog( parent );
    this.messageLabel = new JLabel();
    this.textPane = new JTextPane();
    this.copyButton = new JButton();
    this.okButton = new JButton();
    this.cancelButton = new JButton();
    init();
  }


  public void show( DialogListener listener )
  {
    Preconditions.checkNotNull( listener );
    this.listener = listener;
    this.dialog.setLocationRelativeTo( dialog.getParent() );
    this.dialog.setVisible( true );
  }

  public void close()
  {
    this.dialog.dispose();
  }

  public JDialog getDialog()
  {
    return dialog;
  }

  public void setText( String text )
  {
    this.textPane.setText( text );
  }

  protected void copyText()
  {
    this.listener.onCopy( new TextContainer( textPane ));
  }

  protected void confirm()
  {
    this.listener.onConfirm( this );
  }

  protected void cancel()
  {
    this.listener.onCancel( this );
  }

  private void init()
  {
    configureTextPane();
    configureDialog();
    attachListeners();
    applyTexts();
  }

  private void configureTextPane()
  {
    textPane.setContentType( STRINGS[ 16 ] );
    textPane.setEditable( false );
  }

  private void configureDialog()
  {
    dialog.setContentPane( buildContentPane() );
    dialog.setDefaultCloseOperation( 0 );
    dialog.setModal( true );
    dialog.setSize( DIALOG_SIZE );
  }

  private void attachListeners()
  {
    dialog.addWindowListener( new WindowCloseListener( this ));
    copyButton.addActionListener( new CopyActionListener( this ));
    okButton.addActionListener( new ConfirmActionListener( this ));
    cancelButton.addActionListener( new CancelActionListener( this ));
    clipboard.install( textPane );
  }

  private void applyTexts()
  {
    dialog.setTitle( bundle.getString( STRINGS[ 14 ] ));
    messageLabel.setText( bundle.getString( STRINGS[ 11 ] ));

    copyButton.setText( bundle.getString( STRINGS[ 8 ] ));
    copyButton.setMnemonic( bundle.getMnemonic( STRINGS[ 9 ] ));

    okButton.setText( bundle.getString( STRINGS[ 13 ] ));
    okButton.setMnemonic( bundle.getMnemonic( STRINGS[ 7 ] ));

    DialogLayoutTools.equalizeButtonSizes( copyButton, okButton );

    cancelButton.setText( bundle.getString( STRINGS[ 12 ] ));
    cancelButton.setMnemonic( bundle.getMnemonic( STRINGS[ 10 ] ));
  }

  private JComponent buildContentPane()
  {
    JPanel panel = new JPanel( new BorderLayout( 0, 0 ));
    panel.add( buildHeader(), STRINGS[ 2 ] );
    panel.add( buildBody(), STRINGS[ 0 ] );
    panel.add( buildButtonPanel(), STRINGS[ 1 ] );
    return panel;
  }

  private JPanel buildHeader()
  {
    JPanel panel = new JPanel( new FlowLayout( FlowLayout.LEFT, 12, 12));
    panel.setBackground( Color.WHITE );
    panel.add( messageLabel );
    panel.setBorder( new BottomEtchedBorder() );
    return panel;
  }

  private JPanel buildBody()
  {
    JPanel panel = new JPanel( new BorderLayout( 0, 0 ));
    panel.add( new JScrollPane( textPane ), STRINGS[ 0 ] );
    panel.setBorder( DialogLayoutTools.createBodyBorder() );
    return panel;
  }

  private JPanel buildButtonPanel()
  {
    JPanel panel = new JPanel( new MigLayout( STRINGS[ 3 ], STRINGS[ 6 ], "" ));

    panel.add( copyButton, STRINGS[ 5 ] );

    panel.add( okButton, STRINGS[ 5 ] );

    panel.add( cancelButton, STRINGS[ 4 ] );

    panel.setBorder( DialogLayoutTools.createButtonBarBorder() );
    return panel;
  }

  private static String decode( String encoded )
  {
    char[] chars = encoded.toCharArray();
    for ( int n = 0; n < chars.length; n++ )
    {
      int key;
      switch ( n % 5 )
      {
        case 0:
          key = 103;
          break;
        case 1:
          key = 32;
          break;
        case 2:
          key = 85;
          break;
        case 3:
          key = 65;
          break;
        default:
          key = 13;
          break;
      }
      chars[ n ] = ( char )( chars[ n ] ^ key );
    }
    return new String( chars ).intern();
  }
}
