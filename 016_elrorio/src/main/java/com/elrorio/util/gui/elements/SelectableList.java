package com.elrorio.util.gui.elements;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.collections.Algorithms;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JList;

/**
 * A <code>SelectableList</code> represents a list component that
 * is able to display elements that may be selected and unselected.
 */
public class SelectableList<T> {

    private final SelectableList$Model model;
    private final JList  list;

    private T[] values;
    List<SelectableList$Element<T>> elements;

    /**
     * Default Constructor
     */
    public SelectableList() {
        this.model    = new SelectableList$Model(this);
        this.list     = new JList(model);
        this.elements = new LinkedList<SelectableList$Element<T>>();

        init();
    }

    /**
     * Construcotor
     *
     * @param values The values that this list will wrap
     * @param selected Whether the elements are to be initialized as selected
     */
    public SelectableList(T[] values, boolean selected) {
        this(selected, values);
    }

    /**
     * Constructor
     *
     * @param selected Whether the elements are to be initialized as selected
     * @param values The values that this list will wrap
     */
    public SelectableList(boolean selected, T... values) {
        this();

        setElements(values, selected);
    }

    /**
     * Returns this <code>SelectableList</code> represented as a
     * <code>JList</code>
     *
     * @return A <code>JList</code> object
     */
    public JList asJList() {
        return list;
    }

    /**
     * Set the element for this <code>SelectableList</code>
     *
     * @param values The element
     * @param selected Whether the elements are to be initialized as selected
     */
    public void setElements(T[] values, boolean selected) {
        setElements(selected, values);
    }

    /**
     * Set the element for this <code>SelectableList</code>
     *
     * @param values The element
     * @param selected Whether the elements are to be initialized as selected
     */
    public void setElements(boolean selected, T... values) {
        Parameters.assertNotNull(values);
        this.values = values;
        elements    = new LinkedList<SelectableList$Element<T>>();

        for (T value : values) {
            elements.add(new SelectableList$Element<T>(value, true, selected));
        }
        fireModelChanged();
    }

    /**
     *
     * @return The array of values that this list wraps
     */
    public T[] getElements() {
        return values;
    }

    public void setEnabledElements(T... values) {
        for (SelectableList$Element<T> element : elements) {
            element.enabled = ArrayTools.contains(values, element.value);
        }
        Collections.sort(elements, new SelectableList$SelectionComparator());
        fireModelChanged();
    }

    /**
     *
     * @return The selected elements
     */
    public T[] getSelectedElements() {
        List<T> selected = new LinkedList<T>();

        for (SelectableList$Element<T> element : elements) {
            if (element.selected) {
                selected.add(element.value);
            }
        }
        return (T[]) Algorithms.toArray(selected, (Class<T>)values.getClass().getComponentType());
    }

    public void setSelectedElements(T... values) {
        for (SelectableList$Element<T> element : elements) {
            element.selected = ArrayTools.contains(values, element.value);
        }
        Collections.sort(elements, new SelectableList$SelectionComparator());
        fireModelChanged();
    }

    /**
     *
     * @return The unselected elements
     */
    public T[] getUnselectedElements() {
        List<T> unselected = new LinkedList<T>();

        for (SelectableList$Element<T> element : elements) {
            if (!element.selected) {
                unselected.add(element.value);
            }
        }
        return (T[]) Algorithms.toArray(unselected, (Class<T>)values.getClass().getComponentType());
    }

    public void setUnselectedElements(T... values) {
        for (SelectableList$Element<T> element : elements) {
            element.selected = !ArrayTools.contains(values, element.value);
        }
        Collections.sort(elements, new SelectableList$SelectionComparator());
        fireModelChanged();
    }

    public void setSelected(int index, boolean selected) {
        if (index != -1) {
            elements.get(index).selected = selected;
            fireModelChanged();
        }
    }

    public void selectAll() {
        for (Iterator<SelectableList$Element<T>> i = elements.iterator(); i.hasNext();) {
            i.next().selected = true;
        }
        fireModelChanged();
    }

    public void deselectAll() {
        for (Iterator<SelectableList$Element<T>> i = elements.iterator(); i.hasNext();) {
            i.next().selected = false;
        }
        fireModelChanged();
    }

    public void toggleSelection(int index) {
        if (index != -1) {
            SelectableList$Element<T> element = elements.get(index);

            if (element.enabled) {
                element.toggleSelection();
                fireModelChanged();
            }
        }
    }

    public int moveElementUp(int index) {
        if (index > 0 && index <= elements.size() - 1) {
            int newIndex = index - 1;

            elements.add(newIndex, elements.remove(index));
            fireModelChanged();
            list.ensureIndexIsVisible(newIndex);
            return newIndex;
        } else {
            return index;
        }
    }

    public int moveElementDown(int index) {
        if (index >= 0 && index < elements.size() - 1) {
            int newIndex = index + 1;

            elements.add(newIndex, elements.remove(index));
            fireModelChanged();
            list.ensureIndexIsVisible(newIndex);
            return newIndex;
        } else {
            return index;
        }
    }

    public int getCurrentElementIndex() {
        return list.getSelectedIndex();
    }

    public boolean isEnabled(int index) {
        return elements.get(index).enabled;
    }

    public boolean isSelected(int index) {
        return elements.get(index).selected;
    }

    /**
     * Initializes this <code>SelectableList</code> view
     */
    private void init() {
        initComponents();
    }

    /**
     * Initializses this <code>SelectableList</code> view components
     */
    private void initComponents() {
        list.setCellRenderer(new SelectableList$StringElementRenderer());
    }

    /**
     * Fires a model <code>ListDataEvent</code>
     */
    private void fireModelChanged() {
        model.fireContentsChanged();
    }
}
