package com.elrorio.inet.mft.subsystems.management.client.gui;

import java.util.Collection;

public abstract class AbstractListPresenter<T, V extends ListView.ItemView> implements ListPresenter<T, V> {

	protected final Collection<T> items;

	protected AbstractListPresenter(Collection<T> items) {
		this.items = items;
	}

    public void add(ListView<T, V> view) {
        V newItem = view.displayAddForm(getAddFormPresenter(), getAddFormValidator());
        if (newItem != null) {
            items.add(newItem(newItem));
            view.setItems(items);
        }
    }

    public void edit(ListView<T, V> view) {
        Collection<T> selected = view.getSelectedItems();
        if (selected.size() != 1) {
            return;
        }
        T oldItem = selected.iterator().next();
        V newItem = view.displayEditForm(getEditFormPresenter(oldItem), getEditFormValidator());
        if (newItem != null) {
            items.remove(oldItem);
            items.add(newItem(newItem));
            view.setItems(items);
        }
    }

    public void delete(ListView<T, V> view) {
        if (items.removeAll(view.getSelectedItems())) {
            view.setItems(items);
        }
    }

    public boolean isEditEnabled(ListView<T, V> view) {
        return view.getSelectedItems().size() == 1;
    }

    public boolean isDeleteEnabled(ListView<T, V> view) {
        return !view.getSelectedItems().isEmpty();
    }

    protected abstract ItemPresenter<V> getAddFormPresenter();
    
    protected abstract ItemPresenter<V> getEditFormPresenter(T oldItem);

    protected abstract ItemValidator<V> getAddFormValidator();

    protected abstract ItemValidator<V> getEditFormValidator();

    protected abstract T newItem(V newItem);



}
