package com.elrorio.util.gui.elements;

import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Checks;
import com.elrorio.util.CollectionSorter;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JList;

public class CheckableList<T> {
    private final CheckableListModel refresher;
    private final JList jList;

    private T[] items;
    List<CheckableItem<T>> entries;

    public CheckableList() {
        refresher = new CheckableListModel(this);
        jList = new JList(refresher);
        entries = new LinkedList<>();

        initialize();
    }

    public CheckableList(T[] items, boolean checked) {
        this(checked, items);
    }

    public CheckableList(boolean checked, T... items) {
        this();
        setItems(items, checked);
    }

    public JList getList() {
        return jList;
    }

    public void setItems(T[] items, boolean checked) {
        replaceItems(checked, items);
    }

    public void replaceItems(boolean checked, T... items) {
        Checks.checkNotNull(items);

        this.items = items;
        entries = new LinkedList<>();
        for (T item : this.items) {
            entries.add(new CheckableItem<>(item, true, checked));
        }

        refresh();
    }

    public T[] getItems() {
        return items;
    }

    public void setEnabledItems(T... items) {
        for (CheckableItem<T> entry : entries) {
            entry.enabled = ArrayUtils.contains(items, entry.value);
        }

        Collections.sort(entries, new CheckableItemComparator());
        refresh();
    }

    public T[] getCheckedItems() {
        List checkedEntries = new LinkedList();
        for (CheckableItem<T> entry : entries) {
            if (entry.checked)
                checkedEntries.add(entry.value);
        }
        return (T[]) CollectionSorter.toArray(checkedEntries, items.getClass().getComponentType());
    }

    public void setCheckedItems(T... items) {
        for (CheckableItem<T> entry : entries) {
            entry.checked = ArrayUtils.contains(items, entry.value);
        }

        Collections.sort(entries, new CheckableItemComparator());
        refresh();
    }

    public T[] getUncheckedItems() {
        List uncheckedEntries = new LinkedList();
        for (CheckableItem<T> entry : entries) {
            if (!entry.checked)
                uncheckedEntries.add(entry.value);
        }
        return (T[]) CollectionSorter.toArray(uncheckedEntries, items.getClass().getComponentType());
    }

    public void uncheckItems(T... items) {
        for (CheckableItem<T> entry : entries) {
            entry.checked = !ArrayUtils.contains(items, entry.value);

        }

        Collections.sort(entries, new CheckableItemComparator());
        refresh();
    }

    public void setChecked(int itemIndex, boolean checked) {
        if (itemIndex != -1) {
            entries.get(itemIndex).checked = checked;
            refresh();
        }
    }

    public void checkAll() {
        for (CheckableItem checkableItem : entries) {
            checkableItem.checked = true;
        }
        refresh();
    }

    public void uncheckAll() {
        for (CheckableItem checkableItem : entries) {
            checkableItem.checked = false;
        }
        refresh();
    }

    public void toggleItem(int itemIndex) {
        if (itemIndex != -1) {
            CheckableItem<T> item = entries.get(itemIndex);
            if (item.enabled) {
                item.toggle();
                refresh();
            }
        }
    }

    public int moveUp(int itemIndex) {
        if (itemIndex > 0 && itemIndex <= entries.size() - 1) {
            int nextIndex = itemIndex - 1;
            entries.add(nextIndex, entries.remove(itemIndex));
            refresh();
            jList.ensureIndexIsVisible(nextIndex);
            return nextIndex;
        }
        return itemIndex;
    }

    public int moveDown(int itemIndex) {
        if (itemIndex >= 0 && itemIndex < entries.size() - 1) {
            int nextIndex = itemIndex + 1;
            entries.add(nextIndex, entries.remove(itemIndex));
            refresh();
            jList.ensureIndexIsVisible(nextIndex);
            return nextIndex;
        }
        return itemIndex;
    }

    public int getSelectedIndex() {
        return jList.getSelectedIndex();
    }

    public boolean isItemEnabled(int itemIndex) {
        return entries.get(itemIndex).enabled;
    }

    public boolean isItemChecked(int itemIndex) {
        return entries.get(itemIndex).checked;
    }

    private void initialize() {
        initRenderer();
    }

    private void initRenderer() {
        jList.setCellRenderer(new CheckableItemRenderer());
    }

    private void refresh() {
        refresher.update();
    }
}
