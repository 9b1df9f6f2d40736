/*
 * Shows the action classes supported by the environment in a single-selection table inside a
 * scroll pane. The class list is fetched once, at construction, by firing a GetEnvironmentRequest
 * on the context. Cells holding Class objects are drawn by ActionClassRenderer, and the
 * description column uses a tooltip renderer.
 */
package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.mft.management.client.common.GetEnvironmentRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.tools.TooltipTableCellRenderer;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

final class ActionsPanel extends ContextPanel
{
  private final ActionsTableModel model;

  private final JTable table;

  public ActionsPanel(EventContext context)
  {
    super(context);
    final Class[] actionClasses = new GetEnvironmentRequest(this.context).fire().getSupportedActions();
    this.model = new ActionsTableModel(context, actionClasses);
    this.table = new JTable(model);
    initTable();
    compose();
  }

  public String toString()
  {
    return "Actions";
  }

  private void compose()
  {
    setLayout(new BorderLayout());
    add(new JScrollPane(table), BorderLayout.CENTER);
    setBorder(UITools.createRecommendedBorder());
  }

  private void initTable()
  {
    table.getColumnModel().getColumn(1).setCellRenderer(new TooltipTableCellRenderer());
    table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Registering the renderer for Class matches the Class column type that ActionsTableModel
    // reports for column 0, so the action names appear without package or suffix.
    table.setDefaultRenderer(classClass == null ? (classClass = loadClass("java.lang.Class")) : classClass, new ActionClassRenderer());
    table.getTableHeader().setReorderingAllowed(false);
  }

  
  static Class classClass;
  
  
  
  /**
   * Resolves a class by name and turns a missing class into NoClassDefFoundError, with the
   * original exception as its cause.
   */
  static Class loadClass(String className)
  {
    
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
    }
    
  }
}
