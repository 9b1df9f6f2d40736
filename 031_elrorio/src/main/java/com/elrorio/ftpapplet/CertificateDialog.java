package com.elrorio.ftpapplet;

import cz.autel.dmi.HIGConstraints;
import cz.autel.dmi.HIGLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.security.PublicKey;
import java.security.Signature;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.security.cert.X509Certificate;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;

/**
 * Shows the certificate properties
 *
 */

public class CertificateDialog extends JDialog implements ActionListener
{
  AppContext context;
  private CertificateHeaderRenderer headerRenderer = new CertificateHeaderRenderer (this);
  
  // buttons and labels
  private JButton exitButton, helpButton, verifyButton;
  private JLabel headerLabel, detailsLabel;
  
  // components
  JTable certificateTable;
  JTextArea detailsArea;
  private X509Certificate certificate;
  
  Object[] columnNames;
  Object[][] rows;  
  
  private static final String serialLabelKey, formatLabelKey, versionLabelKey,
                              dateFormatPattern, algorithmLabelKey, labelKey,
                              issuerLabelKey, subjectLabelKey, validFromKey,
                              validToKey;
  private static final String[] labels;
  
  static {
    serialLabelKey    = decode (toChars (""));
    formatLabelKey    = decode (toChars (""));
    versionLabelKey   = decode (toChars (""));
    dateFormatPattern = decode (toChars (""));
    algorithmLabelKey = decode (toChars (""));
    labelKey = decode (toChars (""));
    issuerLabelKey    = decode (toChars (""));
    subjectLabelKey  = decode (toChars (""));
    validFromKey     = decode (toChars (""));
    validToKey       = decode (toChars (""));
    labels = new String[] {
      decode (toChars ("")),
      decode (toChars ("")),
      decode (toChars ("")),
      decode (toChars ("")),
      decode (toChars ("")),
      decode (toChars ("")),
      decode (toChars ("")),
      decode (toChars ("")),
      decode (toChars ("")),
      decode (toChars (""))
    };
  }
  
  public CertificateDialog (AppContext context, X509Certificate certificate,
                            JFrame container)
  {
    super (container, context.localize(labels[8]), true);
    this.context = context;
    this.certificate = certificate;
    layoutComponents();
  }
  
  public void actionPerformed (ActionEvent e)
  {
    JButton button = (JButton)e.getSource();
    if (button.getName().equals (labels[9]))
    {
      try {
        context.setState (1);
      } 
      catch (Exception exception) {
        exception.printStackTrace();
        if (AppContext.debugFlag) {
          context.setState (2);
        }
      }
    } else {
      context.setState (2);
    }
    // we are done, close the window
    dispose();
  }
  
  /**
   * Builds the rows of the table
   */
  private Object[][] buildRows()
  {
    final Object[][] applicable = new Object[8][2];     
    
    // labels
    applicable[0][0] = (context.localize(algorithmLabelKey));
    applicable[1][0] = (context.localize (formatLabelKey));
    applicable[2][0] = (context.localize (versionLabelKey));
    applicable[3][0] = (context.localize (serialLabelKey));
    applicable[4][0] = context.localize (issuerLabelKey);
    applicable[5][0] = context.localize (subjectLabelKey);
    
    // values
    applicable[0][1] = certificate.getPublicKey().getAlgorithm();
    applicable[1][1] = certificate.getPublicKey().getFormat();
    applicable[2][1] = Integer.toString (certificate.getVersion());
    applicable[3][1] = certificate.getSerialNumber().toString();
    applicable[4][1] = certificate.getIssuerDN().getName();
    applicable[5][1] = certificate.getSubjectDN().getName();
    
    DateFormat formatter = new SimpleDateFormat (dateFormatPattern, 
                                    Locale.getDefault());
    
    applicable[6][0] = context.localize (validFromKey);
    applicable[6][1] = formatter.format (certificate.getNotBefore());
    applicable[7][0] = context.localize (validToKey);
    applicable[7][1] = formatter.format (certificate.getNotAfter());
                
    return applicable;
  }
  
  private String verifySignature() throws Exception {
    PublicKey key = certificate.getPublicKey();
    Signature signature = Signature.getInstance (certificate.getSigAlgName());
    signature.initVerify (key);
    
    byte[] encoded = certificate.getEncoded();
    signature.update (encoded, 0, encoded.length);
    
    boolean result = signature.verify (encoded);
    System.out.println (result);
    return new String("");
  }
  
  private void layoutComponents()
  {
    getContentPane().setLayout (new BorderLayout());
    setBackground (context.getStatusColor());
    rows = buildRows();
    columnNames = new Object[] {
      context.localize (labels[4]), 
      context.localize (labels[5])
    };
    
    int[] colSpecs = {};
    int[] rowSpecs = {};
    HIGLayout layout = new HIGLayout (colSpecs, rowSpecs);
    HIGConstraints constraints = new HIGConstraints();
    
    JPanel mainPanel = new JPanel (layout);
    mainPanel.setBackground (context.getStatusColor());
    
    // initialize components
    headerLabel = new JLabel (context.localize (labels[7]));
    detailsLabel = new JLabel (context.localize (labels[2]));
    
    detailsArea = new JTextArea (2, 70);
    detailsArea.setLineWrap (true);
    detailsArea.setFont (context.getContainer().getFont());
    detailsArea.setWrapStyleWord (true);
    detailsArea.setEditable (false);
    JScrollPane jsp = new JScrollPane (detailsArea);

    verifyButton = new JButton (context.localize(labels[6]));
    verifyButton.addActionListener (new VerifyButtonListener (this));
    exitButton = new JButton (context.localize (labels[3]));
    exitButton.addActionListener (new ExitButtonListener (this));
    helpButton = new JButton (context.localize (labels[1]));
    helpButton.addActionListener (new HelpButtonListener (this));
    certificateTable = new JTable();
    certificateTable.setModel (new CertificateTableModel (this));
    certificateTable.getTableHeader().setReorderingAllowed (false);
    JScrollPane certiScorll = new JScrollPane (certificateTable);
    
    certificateTable.setPreferredScrollableViewportSize (
                          new Dimension (250, 170));
    certificateTable.getParent().setBackground (Color.WHITE);
    certificateTable.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
    certificateTable.getColumnModel().getColumn (0)
                    .setHeaderRenderer (headerRenderer);
    certificateTable.getColumnModel().getColumn (1)
                    .setHeaderRenderer (headerRenderer);
    certificateTable.getSelectionModel().addListSelectionListener(
                          new CertificateSelectionListener (this));
    
    
    mainPanel.add (headerLabel, constraints.rcwh (2, 2, 5, 1));
    mainPanel.add (certiScorll, constraints.rcwh (3, 2, 6, 1));
    mainPanel.add (detailsLabel, constraints.rcwh (5, 2, 5, 1));
    mainPanel.add (jsp, constraints.rcwh (6, 2, 6, 1));
    
    JPanel panel = new JPanel (new FlowLayout (FlowLayout.CENTER));
    panel.add (helpButton);
    panel.add (exitButton);    
    panel.add (verifyButton);
    panel.setBackground (context.getStatusColor());
    mainPanel.add (panel, constraints.rc (8,2));
    getContentPane().add (mainPanel, labels[0]);
    
    pack();
    setResizable (false);
    if (context.getContainer() instanceof JFrame) {
      setLocationRelativeTo (context.getContainer());
      if (!AppContext.debugFlag) return;
    }
    AppContext.centerWindow ((Window) this);
  }
  
  final void hideDialog()
  {
    setVisible (false);
  }

  private static char[] toChars (String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x64;
    }
    return chars;
  }

  private static String decode (char[] chars)
  {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 119; break;
        case 1: key = 23; break;
        case 2: key = 29; break;
        case 3: key = 74; break;
        default: key = 100; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String (chars).intern();
  }
}
