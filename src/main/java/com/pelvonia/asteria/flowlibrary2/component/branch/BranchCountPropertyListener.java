/*
 * Keeps a builder component's output connector sets in step with edits to a branch-count property.
 * It adds numbered sets when the count grows and removes the highest-numbered ones when it
 * shrinks. All the work happens in propertyChanging, before the new value is committed, so it can
 * veto the change by throwing PropertyChangeVetoException. Each change registers undo edits on the
 * event, whose inner commands add or remove the same ConnectorSet objects again. Every path that
 * is not vetoed ends by redrawing the component's tiled icon with the new count.
 */
package com.pelvonia.asteria.flowlibrary2.component.branch;

import com.pelvonia.asteria.flowbuilder2.Application;
import com.pelvonia.asteria.flowbuilder2.base.ConnectorSet;
import com.pelvonia.asteria.flowbuilder2.component.Component;
import com.pelvonia.asteria.flowbuilder2.component.ComponentOutputConnector;
import com.pelvonia.asteria.flowbuilder2.core.CoreUtil;
import com.pelvonia.asteria.flowbuilder2.dialog.MessageDialog;
import com.pelvonia.asteria.flowbuilder2.flow.FlowContext;
import com.pelvonia.asteria.flowbuilder2.util.TileIcon;
import com.pelvonia.gui.property.event.PropertyChangeEvent;
import com.pelvonia.gui.property.event.PropertyChangeListener;
import com.pelvonia.gui.property.event.PropertyChangeVetoException;
import com.pelvonia.gui.undo.UndoManager;

import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class BranchCountPropertyListener implements PropertyChangeListener
{
    public void propertyChanged(PropertyChangeEvent event)
    {
    }

    public void propertyChanging(PropertyChangeEvent event) throws PropertyChangeVetoException
    {
            int oldValue = ((Long)event.getOldValue()).intValue();
            int newValue = ((Long)event.getNewValue()).intValue();

            // Check the range 
            if (newValue <= 0)
                throw new PropertyChangeVetoException();

            Component component = (Component)event.getProperty().getOwner();

			UndoManager undoManager = UndoManager.getCurrentUndoManager();

			// While the undo manager is replaying an edit, the recorded commands restore the
			// connector sets themselves. So only the icon and drawing are refreshed here, which
			// avoids adding or removing sets twice.
			if ((undoManager != null) && undoManager.inProcess()) {

				component.setIcon(new TileIcon(component.getMetaData().getIcon(), newValue, false));

				component.setupDrawInfo();
				component.fireStateChanged();
				return;
			}

            if (newValue > oldValue)
            {
                List list = new ArrayList();
                String defaultName = ConnectorSet.STATE_DEFAULT + "." + "default";

                // Creates one set per new branch, named by its one-based number: going from 2 to 4
                // adds sets "3" and "4", each with a connector that refers to the default
                // connector name.
                for (int i = oldValue; i < newValue; ++i)
                {
					ComponentOutputConnector connector = new ComponentOutputConnector();
					connector.setReferenceConnectorName(defaultName);
					connector.setup();
                    ConnectorSet set = new ConnectorSet(connector, 3, Integer.toString(i + 1), false);
                    component.addOutputConnectorSet(set);
                    list.add(set);
                }
                event.addUndo(new BranchAddCommand(component, list));
            }
            else
            {
                List csList = new ArrayList();
                List linkList = new ArrayList();

                // Walks from the highest index down to the new count: going from 4 to 2 collects
                // indexes 3 and 2, the sets for branches 4 and 3, together with every link on
                // their default connectors.
                for (int i = oldValue - 1; i > newValue - 1; --i)
                {
                    ConnectorSet set = component.getOutputConnectorSet(i);
                    csList.add(set);

                    ComponentOutputConnector connector = (ComponentOutputConnector)set.getDefaultConnector();

                    // copy link list
                    for (int j = connector.getLinkCount() - 1; j >= 0; --j)
                    {
                        linkList.add(connector.getLink(j));
                    }
                }

                if (linkList.size() > 0)
                {
                    String msg = component.getMetaData().getResource("ConfirmMessage");

                    // Any answer other than 0 vetoes the change before any link or set has been
                    // removed.
                    if (MessageDialog.showConfirm(msg, 0) != 0)
                        throw new PropertyChangeVetoException();

                    FlowContext flowContext = (FlowContext)Application.getInstance().getCurrentContext();

                    // Link removal is recorded as an undo edit before the set removal below.
                    event.addUndo(CoreUtil.removeLinks(flowContext.getFlow(), linkList));
                }

                for (int i = 0; i < csList.size(); ++i)
                {
                    ConnectorSet set = (ConnectorSet)csList.get(i);
                    component.removeOutputConnectorSet(set);
                }

                event.addUndo(new BranchRemoveCommand(component, csList));
            }
            component.setIcon(new TileIcon(component.getMetaData().getIcon(), newValue, false));

            component.setupDrawInfo();
            component.fireStateChanged();
    }
    
    /**
     * Undo removes the added sets last-first; redo adds them back in creation order.
     */
    private class BranchAddCommand extends AbstractUndoableEdit
	{
		private Component _component = null;
		private List _list = null;
		
		public BranchAddCommand(Component c, List list) 
		{
			super();

			_component = c;
			_list = list;
		}					
		
		public void undo() throws CannotUndoException
		{
			super.undo();

			for (int i = _list.size() - 1; i >= 0; --i) {
				ConnectorSet set = (ConnectorSet)_list.get(i);
				_component.removeOutputConnectorSet(set);
			}

		    _component.setupDrawInfo();
		    _component.fireStateChanged();
		}
		
		public void redo() throws CannotRedoException
		{
			super.redo();

			for (int i = 0; i < _list.size(); ++i) {
				ConnectorSet set = (ConnectorSet)_list.get(i);
				_component.addOutputConnectorSet(set);
			}

		    _component.setupDrawInfo();
		    _component.fireStateChanged();
		}
	}
	
	/**
	 * The list holds sets from the highest index down. Undo therefore re-adds them from the end of
	 * the list, lowest-numbered first, and redo removes them in the original order.
	 */
	private class BranchRemoveCommand extends AbstractUndoableEdit
	{
		private Component _component = null;
		private List _list = null;

		public BranchRemoveCommand(Component c, List list) 
		{
			super();

			_component = c;
			_list = list;
		}					

		public void undo() throws CannotUndoException
		{
			super.undo();

			for (int i = _list.size() - 1; i >= 0; --i) {
				ConnectorSet set = (ConnectorSet)_list.get(i);
				_component.addOutputConnectorSet(set);
			}

		    _component.setupDrawInfo();
		    _component.fireStateChanged();
		}
		
		public void redo() throws CannotRedoException
		{
			super.redo();

			for (int i = 0; i < _list.size(); ++i) {
				ConnectorSet set = (ConnectorSet)_list.get(i);
				_component.removeOutputConnectorSet(set);
			}

		    _component.setupDrawInfo();
		    _component.fireStateChanged();
		}
	}

}
