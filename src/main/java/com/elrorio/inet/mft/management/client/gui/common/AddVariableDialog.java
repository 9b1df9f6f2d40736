/*
 * Dialog listing the given property names in a single-selection list with the first item
 * preselected. A double-click acts like OK, and getVariable returns the chosen name wrapped in
 * percent signs.
 */
package com.elrorio.inet.mft.management.client.gui.common;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public final class AddVariableDialog extends StandardDialog
{
  private static final String TITLE = "title.new_action_variable";

  private static final Dimension SIZE = new Dimension(400, 270);

  private final JList variableList;

  public AddVariableDialog(EventContext context, String[] properties)
  {
    // Uses a null owner and an empty BorderLayout panel as the content; the list is added to that
    // panel below.
    super(null, new StringResource(context, TITLE).toString(), new JPanel(new BorderLayout()), context);
    variableList = new JList(properties);
    variableList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Preselecting index 0 means confirming without clicking still yields the first name.
    variableList.setSelectedIndex(0);
    variableList.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        // Two or more clicks count, so a fast triple-click also confirms.
        if (e.getClickCount() >= 2)
        {
          onOKAction();
        }
      }
    });

    getContent().add(new JScrollPane(variableList), BorderLayout.CENTER);

    packed = false;
    setSize(SIZE);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
  }

  /**
   * Example: selecting HOME yields "%HOME%". It reads the current selection, so call it after the
   * dialog closes with OK.
   */
  public String getVariable()
  {
    StringBuffer result = new StringBuffer();
    result.append("%");
    result.append(variableList.getSelectedValue().toString());
    result.append("%");

    return result.toString();
  }
}
