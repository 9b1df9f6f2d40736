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
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

public class CertificateDialog extends JDialog implements ActionListener {

    private static final String[] lookupStrings;
    
    private CellTextRenderer headerRenderer = new CellTextRenderer(this);
    private JButton viewButton, verifyButton, closeButton;
    private JLabel subjectLabel, issuerLabel;
    JTable certificateTable;
    JTextArea detailsArea;

    AppContext context;
    private X509Certificate certificate;
    Object[] columnNames;
    Object[][] rows;

    public CertificateDialog(AppContext app, X509Certificate x509Certificate,
        JFrame parentFrame) {
        super(parentFrame, app.getString(titleKey), true);
        context = app;
        certificate = x509Certificate;
        buildLayout();
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        int flag = AppContext.getSecondaryControlFlag();
        JButton b = (JButton)actionEvent.getSource();
        choice:
        {
            if(b.getName().equals(buttonKey)) {
                try {
                    context.handleCertificateChoice(1);
                    break choice;
                } catch(Exception e){
                    e.printStackTrace();
                    if (flag != 0) {
                        break choice;
                    }
                }
            }
            try {
                context.handleCertificateChoice(2);
            } catch(Exception e) {
                throw rethrow(e);
            }
        }

        dispose();
    }

    private Object[][] buildRows() {
        Object[][] objects = new Object[8][2];

        objects[0][0] = context.getString(algorithmKey);
        objects[0][1] = certificate.getPublicKey().getAlgorithm();

        objects[1][0] = context.getString(keyKey);
        objects[1][1] = certificate.getPublicKey().getFormat();

        objects[2][0] = context.getString(versionKey);
        objects[2][1] = Integer.toString(certificate.getVersion());

        objects[3][0] = context.getString(serialKey);
        objects[3][1] = certificate.getSerialNumber().toString();

        objects[4][0] = context.getString(issuerKey);
        objects[4][1] = certificate.getIssuerDN().getName();

        objects[5][0] = context.getString(subjectKey);
        objects[5][1] = certificate.getSubjectDN().getName();

        DateFormat dateFormat =  new SimpleDateFormat(dateKey, Locale.getDefault());

        objects[6][0] = context.getString(notBeforeKey);
        objects[6][1] = dateFormat.format(certificate.getNotBefore());

        objects[7][0] = context.getString(notAfterKey);
        objects[7][1] = dateFormat.format(certificate.getNotAfter());

        return objects;
    }

    private String verifySignature( ) throws Exception {
        String chainStatus = "";

        PublicKey pk = certificate.getPublicKey();
        Signature sig = Signature.getInstance(certificate.getSigAlgName());
        sig.initVerify(pk);
        byte[] encodedCert = certificate.getEncoded();
        sig.update(encodedCert, 0, encodedCert.length);
        boolean verifies = sig.verify(encodedCert);
        System.out.println(verifies);

        return new String(chainStatus);
    }

    private void buildLayout() {
        getContentPane().setLayout(new BorderLayout());
        setBackground(context.getBackgroundColor());
        rows = buildRows();
        int flag = AppContext.getControlFlag();
        columnNames = new Object[] { context.getString(nameKey), context.getString(valueKey) };
        //initialize layout and constraints
        int[] cols = {};
        int[] rws = {};
        HIGLayout layout = new HIGLayout(cols, rws);
        HIGConstraints constr = new HIGConstraints();

        JPanel content = new JPanel(layout);
        content.setBackground(context.getBackgroundColor());

        subjectLabel = new JLabel(context.getString(labelKey));
        issuerLabel = new JLabel(context.getString(labelKey2));
        detailsArea = new JTextArea(2, 70);
        detailsArea.setLineWrap(true);
        detailsArea.setFont(context.getParentComponent().getFont());
        detailsArea.setWrapStyleWord(true);
        detailsArea.setEditable(false);
        JScrollPane details = new JScrollPane(detailsArea);

        closeButton = new JButton(context.getString(closeKey));
        closeButton.addActionListener(new ChoiceTwoListener(this));
        viewButton = new JButton(context.getString(viewKey));
        viewButton.addActionListener(new ChoiceOneListener(this));
        verifyButton = new JButton(context.getString(verifyKey));
        verifyButton.addActionListener(new ChoiceThreeListener(this));

        certificateTable = new JTable();
        certificateTable.setModel(new ArrayTableModel(this));

        //don't allow to change order of columns from table header
        JTableHeader hdr = certificateTable.getTableHeader();
        hdr.setReorderingAllowed(false);

        JScrollPane strh = new JScrollPane(certificateTable);
        certificateTable.setPreferredScrollableViewportSize(new Dimension(250, 170));
        certificateTable.getParent().setBackground(Color.WHITE);
        certificateTable.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
        TableColumn column = certificateTable.getColumnModel().getColumn(0);
        column.setHeaderRenderer(headerRenderer);
        column = certificateTable.getColumnModel().getColumn(1);
        column.setHeaderRenderer(headerRenderer);

        certificateTable.getSelectionModel()
            .addListSelectionListener(new SelectionTextListener(this));

        //add the components to the layout manager
        content.add(subjectLabel, constr.rcwh(2, 2, 5, 1));
        content.add(strh, constr.rcwh(3, 2, 6, 1));
        content.add(issuerLabel, constr.rcwh(5, 2, 5, 1));
        content.add(details, constr.rcwh(6, 2, 6, 1));

        JPanel pl = new JPanel(new FlowLayout(FlowLayout.CENTER));
        pl.add(verifyButton);
        pl.add(viewButton);
        pl.add(closeButton);
        pl.setBackground(context.getBackgroundColor());
        content.add(pl, constr.rc(8, 2));

        getContentPane().add(content, borderKey);

        pack();
        setResizable(false);

        //center the dialog on the parent frame if there is one, otherwise on the screen
        if(context.getParentComponent() instanceof JFrame) {
            setLocationRelativeTo(context.getParentComponent());
            if (flag == 0) {
                return;
            }
        }
        AppContext.centerOnScreen((Window) this);
    }

    final void hideDialog() {
        setVisible(false);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final String titleKey;
    private static final String labelKey;
    private static final String labelKey2;
    private static final String viewKey;
    private static final String verifyKey;
    private static final String closeKey;
    private static final String borderKey;
    private static final String valueKey;
    private static final String nameKey;
    private static final String algorithmKey;
    private static final String keyKey;
    private static final String versionKey;
    private static final String serialKey;
    private static final String issuerKey;
    private static final String subjectKey;
    private static final String dateKey;
    private static final String notBeforeKey;
    private static final String notAfterKey;
    private static final String buttonKey;

    static {
        String[] strings = new String[29];
        int count = 0;
        String lookup = "";
        int lookupLength = "".length();
        char partLength = '\u0006';
        int position = -1;
        outer:
        while (true) {
            int key = 115;
            position++;
            String part = lookup.substring(position, position + partLength);
            int stage = -1;
            while (true) {
                String value = decrypt(toKeyChars(part), key);
                switch (stage) {
                case 0:
                    strings[count++] = value;
                    if ((position += partLength) < lookupLength) {
                        partLength = lookup.charAt(position);
                        break;
                    }
                    lookupStrings = strings;
                    titleKey = lookupStrings[24];
                    buttonKey = lookupStrings[16];
                    labelKey = lookupStrings[22];
                    labelKey2 = lookupStrings[15];
                    viewKey = lookupStrings[11];
                    verifyKey = lookupStrings[7];
                    closeKey = lookupStrings[2];
                    borderKey = lookupStrings[0];
                    valueKey = lookupStrings[12];
                    nameKey = lookupStrings[14];
                    algorithmKey = lookupStrings[1];
                    keyKey = lookupStrings[9];
                    versionKey = lookupStrings[6];
                    serialKey = lookupStrings[4];
                    issuerKey = lookupStrings[10];
                    subjectKey = lookupStrings[21];
                    dateKey = lookupStrings[19];
                    notBeforeKey = lookupStrings[18];
                    notAfterKey = lookupStrings[5];
                    break outer;
                default:
                    strings[count++] = value;
                    if ((position += partLength) < lookupLength) {
                        partLength = lookup.charAt(position);
                        continue outer;
                    }
                    // switch over to the second table, decoded with another key
                    lookup = "";
                    lookupLength = "".length();
                    partLength = '\r';
                    position = -1;
                    break;
                }
                key = 84;
                position++;
                part = lookup.substring(position, position + partLength);
                stage = 0;
            }
        }
    }

    private static char[] toKeyChars(String key) {
        char k[] = key.toCharArray();
        if (k.length < 2)
            k[0] ^= 0x77;
        return k;
    }

    private static String decrypt(char chars[], int key) {
        for (int j = 0; j < chars.length; j++) {
            int mask;
            switch (j % 7) {
            case 0:
                mask = 1;
                break;

            case 1:
                mask = 0x3c;
                break;

            case 2:
                mask = 0x22;
                break;

            case 3:
                mask = 0xb;
                break;

            case 4:
                mask = 0x73;
                break;

            case 5:
                mask = 0x71;
                break;

            default:
                mask = 0x77;
                break;
            }
            chars[j] = (char) (chars[j] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
