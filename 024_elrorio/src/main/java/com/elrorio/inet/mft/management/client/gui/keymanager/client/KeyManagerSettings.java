package com.elrorio.inet.mft.management.client.gui.keymanager.client;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ComponentTreePanel;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.CertificateRecord;
import com.elrorio.util.keystore.PublicKeyMap;
import com.elrorio.util.keystore.PublicKeyRecord;

import java.awt.BorderLayout;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import net.miginfocom.swing.MigLayout;

public final class KeyManagerSettings extends JPanel
    implements TreeSelectionListener
{

    public KeyManagerSettings(EventContext eventcontext)
    {
        Assert.notNull(eventcontext);
        eventContext = eventcontext;
        tree = new ComponentTreePanel();
        certificateEntries = CollectionTools.newMap();
        publicKeyEntries = CollectionTools.newMap();
        addCertificateAction = new ImportCertificateAction(eventContext, this);
        addCertificateButton = new JButton(addCertificateAction);
        addPublicKeyAction = new ExportCertificateAction(eventContext, this);
        addPublicKeyButton = new JButton(addPublicKeyAction);
        editAction = new GenerateKeyPairAction(eventContext, this);
        editButton = new JButton(editAction);
        removeAction = new DeleteKeyAction(eventContext, this);
        removeButton = new JButton(removeAction);
        buildUi();
    }

    public void valueChanged(TreeSelectionEvent treeselectionevent)
    {
        tree.showComponent(tree.getSelectedNodeName());
        boolean flag = getSelectedEntry() != null;
        addPublicKeyButton.setEnabled(flag);
        removeButton.setEnabled(flag);
    }

    public boolean hasEntry(String s)
    {
        return certificateEntries.containsKey(s) || publicKeyEntries.containsKey(s);
    }

    public CertificateMap getCertificateMap()
    {
        boolean flag = loopBreak;
        CertificateMap certificatemap = new CertificateMap();
        for (CertificateRecordTab certificaterecordtab : certificateEntries.values())
        {
            certificatemap.set(certificaterecordtab.getAlias(), certificaterecordtab.getCertificateRecord());
            if (flag)
                break;
        }

        return certificatemap;
    }

    public PublicKeyMap getPublicKeyMap()
    {
        boolean flag = loopBreak;
        PublicKeyMap publickeymap = new PublicKeyMap();
        for (PublicKeyRecordTab publickeyrecordtab : publicKeyEntries.values())
        {
            publickeymap.set(publickeyrecordtab.getAlias(), publickeyrecordtab.getPublicKeyRecord());
            if (flag)
                break;
        }

        return publickeymap;
    }

    public DialogHelper getSelectedEntry()
    {
        String s = tree.getSelectedNodeName();
        return certificateEntries.containsKey(s) ? certificateEntries.get(s) : publicKeyEntries.get(s);
    }

    public void addCertificate(CertificateRecordTab certificaterecordtab)
    {
        tree.addNode(certificaterecordtab);
        certificateEntries.put(certificaterecordtab.getAlias(), certificaterecordtab);
    }

    public void addPublicKey(PublicKeyRecordTab publickeyrecordtab)
    {
        tree.addNode(publickeyrecordtab);
        publicKeyEntries.put(publickeyrecordtab.getAlias(), publickeyrecordtab);
    }

    public void removeEntry(DialogHelper dialoghelper)
    {
        certificateEntries.remove(dialoghelper.getAlias());
        publicKeyEntries.remove(dialoghelper.getAlias());
        tree.removeNode(dialoghelper);
    }

    @Override
    public String toString()
    {
        return (new StringResource(eventContext, KeyManagerSettings.title)).toString();
    }

    public void loadEntries(CertificateMap certificatemap, PublicKeyMap publickeymap)
    {
        boolean flag = loopBreak;
        tree.clear();
        certificateEntries.clear();
        publicKeyEntries.clear();
        String certificateAliases[] = certificatemap.getAliases();
        int i = certificateAliases.length;
        int j = 0;
        do
        {
            String s;
            CertificateRecord certificaterecord;
            if(j >= i)
                break;
            s = certificateAliases[j];
            certificaterecord = certificatemap.get(s);
            addCertificate(new CertificateRecordTab(eventContext, s, certificaterecord));
            j++;
        } while (!flag);
        String publicKeyAliases[] = publickeymap.getAliases();
        int k = publicKeyAliases.length;
        int l = 0;
        do
        {
            String s1;
            PublicKeyRecord publickeyrecord;
            if(l >= k)
                break;
            s1 = publicKeyAliases[l];
            publickeyrecord = publickeymap.get(s1);
            addPublicKey(new PublicKeyRecordTab(eventContext, s1, publickeyrecord));
            l++;
        } while (!flag);
    }

    private void buildUi()
    {
        setLayout(new BorderLayout(0, 12));
        tree.addTreeSelectionListener(this);
        add(tree, strings[0]);
        add(createButtonPanel(), strings[1]);
        setBorder(UITools.createRecommendedBorder());
    }

    private JPanel createButtonPanel()
    {
        UITools.makeSameWidth(new JButton[] {
            addCertificateButton, addPublicKeyButton, editButton, removeButton
        });
        MigLayout miglayout = new MigLayout(strings[3], strings[4], "");
        JPanel jpanel = new JPanel(miglayout);
        jpanel.add(addCertificateButton);
        addPublicKeyButton.setEnabled(false);
        jpanel.add(addPublicKeyButton, strings[2]);
        jpanel.add(editButton);
        removeButton.setEnabled(false);
        jpanel.add(removeButton);
        return jpanel;
    }

    // Flips the first character of a one-character string.
    private static char[] decodeXor(String s)
    {
        char[] ac = s.toCharArray();
        if (ac.length < 2)
            ac[0] ^= 0x19;
        return ac;
    }

    // XOR-decodes an embedded string with a five-value rolling key.
    private static String toXorChars(char[] ac)
    {
        int length = ac.length;
        for (int index = 0; index < length; index++)
        {
            int key;
            switch (index % 5)
            {
            case 0:
                key = 111;
                break;
            case 1:
                key = 33;
                break;
            case 2:
                key = 24;
                break;
            case 3:
                key = 81;
                break;
            default:
                key = 25;
                break;
            }
            ac[index] = (char)(ac[index] ^ key);
        }
        return new String(ac).intern();
    }

    private final EventContext eventContext;
    private final ComponentTreePanel tree;
    private final Map<String, CertificateRecordTab> certificateEntries;
    private final Map<String, PublicKeyRecordTab> publicKeyEntries;
    private final Action addCertificateAction;
    private final JButton addCertificateButton;
    private final Action addPublicKeyAction;
    private final JButton addPublicKeyButton;
    private final Action editAction;
    private final JButton editButton;
    private final Action removeAction;
    private final JButton removeButton;
    private static final String title;
    public static boolean loopBreak;
    private static final String strings[];

    static {
        String[] tempStrings = new String[5];
        title = toXorChars(decodeXor(""));
        tempStrings[0] = toXorChars(decodeXor(""));
        tempStrings[1] = toXorChars(decodeXor(""));
        tempStrings[2] = toXorChars(decodeXor(""));
        tempStrings[3] = toXorChars(decodeXor(""));
        tempStrings[4] = toXorChars(decodeXor(""));
        strings = tempStrings;
    }
}
