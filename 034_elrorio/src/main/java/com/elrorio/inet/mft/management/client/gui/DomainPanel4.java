package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.ResourceServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.TableSorter;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public final class DomainPanel4
    extends DescriptorTab
    implements PopupMenuNode
{
    //~ Static fields/initializers ---------------------------------------------------------------------------------------------------------------------
    private static final Icon icon = new ImageIcon(
                                         DomainPanel4.class.getResource(decode(toChars(""))),
                                         "");

    //~ Instance fields --------------------------------------------------------------------------------------------------------------------------------

    private final ResourceTableModel resourceModel   = new ResourceTableModel(context);
    private final JTable             resourceTable   = new JTable();
    private final Action             refreshAction   = new ResourceRefreshAction(context, resourceTable, resourceModel);
    private final Action             addAction;
    private final Action             editAction;
    private final Action             removeAction;

    private static final String[] labels = new String[] {
                                                           decode(toChars("")),
                                                           decode(toChars("")),
                                                           decode(toChars(""))
    };

    //~ Constructors -----------------------------------------------------------------------------------------------------------------------------------

    public DomainPanel4(
        EventContext     context,
        DomainDescriptor descriptor)
    {
        super(context, descriptor.getName());
        addAction    = new ResourceAddAction(this.context, descriptor.getName(), resourceModel);
        editAction   = new EditResourceAction(this.context, descriptor.getName(), resourceTable, resourceModel);
        removeAction = new ResourceDeleteAction(this.context, descriptor.getName(), resourceTable, resourceModel);
        configureTable();
        initLayout();
        this.context.bind(AliasLoader.class, this);
        resourceModel.setResources(getResourceDescriptors(descriptor));
    }

    //~ Methods ----------------------------------------------------------------------------------------------------------------------------------------

    public void onResourcesRequested(AliasLoader event)
    {
        if(!event.getDomainName().equals(getDomainName()))
        {
            return;
        }
        event.setResources(resourceModel.getResources());
    }

    public void showMenu(
        Component component,
        int       x,
        int       y)
    {
        JPopupMenu menu = new JPopupMenu();
        JMenuItem  item = new JMenuItem(addAction);
        item.setFont(item.getFont().deriveFont(Font.PLAIN));
        menu.add(item);
        item = new JMenuItem(editAction);
        item.setFont(item.getFont().deriveFont(Font.PLAIN));
        menu.add(item);
        item = new JMenuItem(removeAction);
        item.setFont(item.getFont().deriveFont(Font.PLAIN));
        menu.add(item);
        menu.addSeparator();
        item = new JMenuItem(refreshAction);
        item.setFont(item.getFont().deriveFont(Font.PLAIN));
        menu.add(item);
        menu.show(component, x, y);
    }

    public String getText()
    {
        return toString();
    }

    public Icon getIcon()
    {
        return icon;
    }

    @Override
    public void destroy()
    {
        context.unbind(AliasLoader.class, this);
    }

    @Override
    public String toString()
    {
        return labels[0];
    }

    private void configureTable()
    {
        resourceTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        resourceTable.setIntercellSpacing(new Dimension(0, 0));
        resourceTable.getTableHeader().setReorderingAllowed(false);
        resourceTable.setModel(new TableSorter(resourceModel, resourceTable.getTableHeader()));
        resourceTable.getColumnModel().getColumn(0).setMinWidth(10);
        resourceTable.getColumnModel().getColumn(0).setPreferredWidth(10);
        resourceTable.getColumnModel().getColumn(2).setMinWidth(10);
        resourceTable.getColumnModel().getColumn(2).setPreferredWidth(10);
        resourceTable.getSelectionModel().addListSelectionListener(
            new ResourceSelectionListener(this));
    }

    private void initLayout()
    {
        refreshAction.setEnabled(false);
        editAction.setEnabled(false);
        removeAction.setEnabled(false);
        tabs.addTab(toString(), createTablePanel());
        add(createButtonPanel(), labels[1]);
    }

    private JComponent createTablePanel()
    {
        JPanel panel = new JPanel(new BorderLayout(0, 12));
        panel.add(new JScrollPane(resourceTable), labels[2]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JPanel createButtonPanel()
    {
        JPanel buttons = UITools.createButtonsPanel(
                             new JButton[] {
                                 new JButton(addAction),
                                 new JButton(editAction),
                                 new JButton(removeAction)
                             }, 2);
        JPanel lp = UITools.createButtonsPanel(new JButton[] { new JButton(refreshAction)
                                                             }, 0);
        JPanel panel =
            UITools.createHorizontalPanel(new JComponent[] { lp, buttons },
                                          17, false);
        panel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return panel;
    }

    private ResourceDescriptor[] getResourceDescriptors(DomainDescriptor domainDescriptor)
    {
        ResourceServiceDescriptor desc =
            (ResourceServiceDescriptor)domainDescriptor.findServiceDescriptor(ResourceServiceDescriptor.class);
        return desc != null ? desc.getDescriptors() : new ResourceDescriptor[0];
    }

    static JTable getResourceTable(DomainPanel4 panel)
    {
        return panel.resourceTable;
    }

    static Action getRefreshAction(DomainPanel4 panel)
    {
        return panel.refreshAction;
    }

    static Action getEditAction(DomainPanel4 panel)
    {
        return panel.editAction;
    }

    static Action getRemoveAction(DomainPanel4 panel)
    {
        return panel.removeAction;
    }

    // single-character strings get an extra XOR on their only character
    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length < 2)
        {
            chars[0] ^= 0x5f;
        }
        return chars;
    }

    // XOR-decodes the characters with a repeating five-value key
    private static String decode(char[] chars)
    {
        int length = chars.length;
        for(int i = 0; i < length; i++)
        {
            int key;
            switch(i % 5)
            {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 95;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
