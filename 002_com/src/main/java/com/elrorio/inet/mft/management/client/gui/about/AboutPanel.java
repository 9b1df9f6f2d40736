/*
 * Lays out the about content: a logo, product and version text, and two read-only tables, one of
 * license attributes and one of network interfaces. The constructor first sets the label texts
 * from string resources and then places everything in a MigLayout grid. The tables get their rows
 * from LicenseTableModel and InterfacesTableModel, and both models load their data from the server
 * configuration as soon as they are built. Both tables get the same display-only setup and share
 * one preferred scroll size.
 */
package com.elrorio.inet.mft.management.client.gui.about;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.elements.HeaderLabel;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TooltipTableCellRenderer;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

final class AboutPanel
  extends ContextPanel
{

  //// Constants

  /**
   * Product icon.
   */
  private static final Icon ICON = new ImageIcon(AboutPanel.class.getResource("logo.png"), "");

  /**
   * Table preferred size.
   */
  private static final Dimension PREFERRED_SIZE = new Dimension(200, 7 * 12);

  //// Instance Variables

  /**
   * Product label.
   */
  private final JLabel productLabel = new HeaderLabel(6);

  /**
   * Version label.
   */
  private final JLabel versionLabel = new JLabel();

  /**
   * Copyright label.
   */
  private final JLabel copyrightLabel = new JLabel();

  /**
   * License header label.
   */
  private final JLabel licenseLabel = new JLabel();
  
  /**
   * Interfaces header label.
   */
  private final JLabel interfacesLabel = new JLabel();

  //// Constructors

  public AboutPanel(EventContext context)
  {
    super(context);

    // Label texts are set before compose places the labels in the layout.
    initLabels();
    compose();
  }

  //// Instance Methods

  /**
   * Initializes labels.
   */
  private void initLabels()
  {
    productLabel.setText((new StringResource(context, "product")).toString());
    versionLabel.setText((new StringResource(context, "version")).toString());
    copyrightLabel.setText((new StringResource(context, "AboutPanel.COPYRIGHT_LABEL")).toString());
    licenseLabel.setText((new StringResource(context, "AboutPanel.LICENSE_LABEL")).toString());
    interfacesLabel.setText((new StringResource(context, "AboutPanel.INTERFACES_LABEL")).toString());
  }

  /**
   * Composes panel.
   */
  private void compose()
  {
    // The first AC sets a 12px gap between columns and the second a 12px gap between rows.
    setLayout(new MigLayout(
      new LC(),
      new AC().gap("12px"), new AC().gap("12px")
    ));

    // The icon spans one column and two rows, cells (0,0) and (0,1), so the product and version
    // labels stack beside it in column 1.
    add(new JLabel(ICON), new CC().cell(0, 0, 1, 2));
    add(productLabel, new CC().cell(1,0));
    add(versionLabel, new CC().cell(1, 1));
    // From row 2 on, each header and table spans three columns starting at column 0, running
    // across the full width below the icon block; growX lets the tables widen with the panel.
    add(licenseLabel, (new CC()).cell(0, 2, 3, 1));
    add(createLicenseData(), (new CC()).cell(0, 3, 3, 1).growX());
    add(interfacesLabel, (new CC()).cell(0, 4, 3, 1));
    add(createInterfacesPanel(), (new CC()).cell(0, 5, 3, 1).growX());

  }

  /**
   * Composes license data.
   */
  private JComponent createLicenseData()
  {
      // Building the model loads the license data at once, so a load failure shows up while this
      // panel is being constructed.
      JTable licenseTable = new JTable(new LicenseTableModel(context));

      // Selection is single-row, header columns can be neither moved nor resized, and
      // setEnabled(false) makes the table ignore user input.
      licenseTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      licenseTable.setIntercellSpacing(new Dimension(0, 0));
      licenseTable.getTableHeader().setReorderingAllowed(false);
      licenseTable.getTableHeader().setResizingAllowed(false);
      // Column 1 holds the attribute values and gets the tooltip renderer; column 0 keeps the
      // default renderer.
      licenseTable.getColumnModel().getColumn(1).setCellRenderer(new TooltipTableCellRenderer());
      licenseTable.setEnabled(false);

      JScrollPane result = new JScrollPane(licenseTable);
      // The size is set on the scroll pane rather than the table, so more rows than fit scroll
      // inside the 200 by 84 area.
      result.setPreferredSize(PREFERRED_SIZE);
      return result;
  }
  
  /**
   * Same setup as createLicenseData, except that the tooltip renderer goes on both column 1
   * (display name) and column 2 (addresses).
   */
  private JComponent createInterfacesPanel()
  {
      JTable interfacesTable = new JTable(new InterfacesTableModel(context));

      interfacesTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      interfacesTable.setIntercellSpacing(new Dimension(0, 0));
      interfacesTable.getTableHeader().setReorderingAllowed(false);
      interfacesTable.getTableHeader().setResizingAllowed(false);
      interfacesTable.getColumnModel().getColumn(1).setCellRenderer(new TooltipTableCellRenderer());
      interfacesTable.getColumnModel().getColumn(2).setCellRenderer(new TooltipTableCellRenderer());
      interfacesTable.setEnabled(false);

      JScrollPane result = new JScrollPane(interfacesTable);
      result.setPreferredSize(PREFERRED_SIZE);
      return result;
  }
}
