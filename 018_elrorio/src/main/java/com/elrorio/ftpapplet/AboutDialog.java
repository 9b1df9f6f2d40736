package com.elrorio.ftpapplet;

import cz.autel.dmi.HIGConstraints;
import cz.autel.dmi.HIGLayout;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Calendar;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AboutDialog extends JDialog implements ActionListener,
        KeyListener, WindowListener
{

    private static final String[] dis;
    public static final String appName;
    public static final String defaultName;
    private static final String about;
    private static final String unusedText;
    private static final String spareText;

    // Decodes the dialog texts in chunks of encoded characters
    static
    {
        String[] decoded = new String[13];
        int count = 0;
        String data = "";
        int length = "".length();
        char chunkLength = '\u0014';
        int pos = -1;
        outer:
        while (true)
        {
            int key = 107;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true)
            {
                String text = decode(key, toChars(chunk));
                switch (stage)
                {
                    case 0:
                        decoded[count++] = text;
                        if ((pos += chunkLength) < length)
                        {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        dis = decoded;
                        appName = decoded[0];
                        about = decoded[7];
                        unusedText = decoded[5];
                        spareText = decoded[9];
                        defaultName = decoded[0];
                        break outer;
                    default:
                        decoded[count++] = text;
                        if ((pos += chunkLength) < length)
                        {
                            chunkLength = data.charAt(pos);
                            continue outer;
                        }
                        data = "";
                        length = "".length();
                        chunkLength = '\u0005';
                        pos = -1;
                        break;
                }
                key = 108;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }

    public AboutDialog(AppContext host, JFrame owner, String title)
    {
        super(owner, title, true);
        final Container topLevel = host.getContainer();

        this.host = host;

        addWindowListener(this);

        formPanel = new JPanel();
        buttonPanel = new JPanel();

        int[] r = {};
        int[] c = {};
        int labPos2 = 4;

        HIGLayout lm = new HIGLayout(r, c);
        HIGConstraints da = new HIGConstraints();
        formPanel.setLayout(lm);

        if (topLevel instanceof JApplet)
        {
            // In an applet the logo is not displayed.
            labPos2 = 2;

            int[] c2 = {25, 0, 25};
            new HIGLayout(c2, c);
            titleLabel = new JLabel(dis[12]);
            subtitleLabel = new JLabel(dis[4]);
        } else
        {
            titleLabel = new JLabel(dis[1]);
            subtitleLabel = new JLabel(dis[0]);
        }


        Calendar now = Calendar.getInstance();
        copyrightLabel = new JLabel(dis[10] +
                now.get(Calendar.YEAR) +
                dis[6]);

        okButton = new KeyedButton2(this, this, host, host.getLocalizedText(dis[8]));

        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 10));
        buttonPanel.add(okButton);

        if (!(topLevel instanceof JApplet))
        {
            ImageIcon fotoicon = new ImageIcon(AboutDialog.class.getResource(dis[2]));
            logoLabel = new JLabel(fotoicon);

            formPanel.add(logoLabel, da.rcwh(2, 2, 1, 5));
        }
        formPanel.add(titleLabel, da.rc(2, labPos2));
        formPanel.add(subtitleLabel, da.rc(4, labPos2));
        formPanel.add(copyrightLabel, da.rc(6, labPos2));
        getContentPane().
                add(formPanel, dis[3]);
        getContentPane().
                add(buttonPanel, dis[11]);

        setResizable(false);
        setSize(300, 200);
        formPanel.setBackground(host.getPanelBackground());
        buttonPanel.setBackground(host.getPanelBackground());
        pack();

        if (host.getContainer() instanceof JFrame)
        {
            setLocationRelativeTo(host.getContainer());
        } else
        {
            AppContext.positionWindow(this);
        }
    }

    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();

        if (source instanceof KeyedButton2)
        {
            setVisible(false);
            dispose();
        }
    }

    public void keyPressed(KeyEvent e)
    {
    }

    public void keyReleased(KeyEvent e)
    {
    }

    public void keyTyped(KeyEvent e)
    {
    }

    public void windowIconified(WindowEvent e)
    {
    }

    public void windowClosed(WindowEvent e)
    {
    }

    public void windowDeiconified(WindowEvent e)
    {
    }

    public void windowActivated(WindowEvent e)
    {
    }

    public void windowClosing(WindowEvent e)
    {
        dispose();
    }

    public void windowOpened(WindowEvent e)
    {
    }

    public void windowDeactivated(WindowEvent e)
    {
    }

    private JPanel formPanel;
    private JPanel buttonPanel;

    private JLabel titleLabel;
    private JLabel subtitleLabel;

    private JLabel copyrightLabel;
    private JLabel logoLabel;

    private KeyedButton2 okButton;

    private AppContext host = null;

    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x71;
        }
        return chars;
    }

    private static String decode(int key, char[] chars)
    {
        for (int index = 0; index < chars.length; index++)
        {
            int mask;
            switch (index % 7)
            {
                case 0:
                    mask = 9;
                    break;
                case 1:
                    mask = 91;
                    break;
                case 2:
                    mask = 82;
                    break;
                case 3:
                    mask = 50;
                    break;
                case 4:
                    mask = 97;
                    break;
                case 5:
                    mask = 81;
                    break;
                default:
                    mask = 113;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
