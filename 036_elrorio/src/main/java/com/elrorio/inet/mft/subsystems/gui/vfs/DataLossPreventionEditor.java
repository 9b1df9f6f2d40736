package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.inet.mft.DlpRule;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.vfs.DataLossPrevention.Access;
import com.elrorio.inet.vfs.DataLossPrevention.Entry;
import com.elrorio.util.Preconditions;

import java.awt.Component;
import java.util.LinkedList;
import java.util.List;

public class DataLossPreventionEditor implements EntryListViewListener, AddEntryDialogListener, EditEntryDialogListener, RemoveEntryDialogListener {

    private final ListOwner view;
    private final AddEntryDialog rulesView;
    private final EditEntryDialog optionsView;
    private final RemoveEntryDialog entryView;

    private DlpViewListener listener;
    private DomainLists ruleSet;
    private List<Entry> entries;
    private List<String> ruleNames;
    private Entry selectedEntry;

    public static DataLossPreventionEditor create(Component parent) {
        ListOwner listOwner = new ListOwner(parent);
        AddEntryDialog rulesView = new AddEntryDialog(listOwner.getComponent());
        EditEntryDialog optionsView = new EditEntryDialog(listOwner.getComponent());
        RemoveEntryDialog entryView = new RemoveEntryDialog(listOwner.getComponent());
        return new DataLossPreventionEditor(listOwner, rulesView, optionsView, entryView);
    }

    public DataLossPreventionEditor(ListOwner view, AddEntryDialog rulesView, EditEntryDialog optionsView, RemoveEntryDialog entryView) {
        Preconditions.checkNotNull(view);
        this.view = view;

        Preconditions.checkNotNull(rulesView);
        this.rulesView = rulesView;

        Preconditions.checkNotNull(optionsView);
        this.optionsView = optionsView;

        Preconditions.checkNotNull(entryView);
        this.entryView = entryView;
    }

    public void open(DlpViewListener listener, DomainLists ruleSet, List<Entry> entries) {
        Preconditions.checkNotNull(listener);
        this.listener = listener;

        Preconditions.checkNotNull(ruleSet);
        this.ruleSet = ruleSet;

        this.entries = new LinkedList<Entry>(entries);

        loadRuleNames();
        view.setEntries(this.entries);
        view.show(this);

    }

    @Override
    public void display() {
        rulesView.reset();
        rulesView.setRuleNames(availableRuleNames());
        rulesView.setAccessOptions(Access.values());
        rulesView.show(this);
    }

    @Override
    public void onEntrySelected(Entry entry, int index) {
        selectedEntry = entry;
        loadEditor();
        optionsView.show(this);
    }

    @Override
    public void editEntry(Entry entry) {
        this.entryView.show(this, entry);
    }

    @Override
    public void moveUp(int index) {
        Entry current = entries.get(index);
        Entry upper = entries.get(index - 1);
        entries.set(index, upper);
        entries.set(index - 1, current);
        view.setEntries(entries);
    }

    @Override
    public void moveDown(int index) {
        Entry current = entries.get(index);
        Entry lower = entries.get(index + 1);
        entries.set(index, lower);
        entries.set(index + 1, current);
        view.setEntries(entries);
    }

    @Override
    public void onOk(ListOwner listOwner) {
        view.close();
        onValidate();
        listener.onSaved(this, entries);
    }

    @Override
    public void onCancel(ListOwner listOwner) {
        view.close();
        onValidate();
        listener.onCancelled(this);
    }

    @Override
    public void onAddEntry(AddEntryDialog dialog) {
        rulesView.close();
        Entry entry = createEntry();
        entries.add(entry);
        view.setEntries(entries);
    }

    @Override
    public void onAddCancelled(AddEntryDialog dialog) {
        rulesView.close();
    }

    @Override
    public void applyEdits(EditEntryDialog dialog) {
        optionsView.close();
        saveEditorValues();
        view.setEntries(entries);
    }

    @Override
    public void cancelEdits(EditEntryDialog dialog) {
        optionsView.close();
    }

    @Override
    public void removeEntry(Entry entry) {
        entries.remove(entry);
        view.setEntries(entries);
    }

    @Override
    public void onDispose() {
    }

    private void onValidate() {

    }

    private void loadEditor() {
        optionsView.setRuleNames(ruleNamesWithCurrent());
        optionsView.setRuleName(selectedEntry.getRuleName());
        optionsView.setAccessOptions(Access.values());
        optionsView.setAccess(selectedEntry.getAccess());
        optionsView.setEnabled(selectedEntry.isEnabled());
    }

    private void saveEditorValues() {
        selectedEntry.setRuleName(optionsView.getRuleName());
        selectedEntry.setAccess(optionsView.getAccess());
        selectedEntry.setEnabled(optionsView.isEnabled());
    }

    private void loadRuleNames() {
        List<DlpRule> rules = ruleSet.getDlpRules();
        ruleNames = new LinkedList<String>();
        for (DlpRule rule : rules) {
            ruleNames.add(rule.getName());
            if (DescriptorListPanel.dirtyFlag != 0) {
                break;
            }
        }
    }

    private Entry createEntry() {
        String ruleName = rulesView.getRuleName();
        Access access = rulesView.getAccess();
        boolean enabled = rulesView.isEnabled();
        return new Entry(ruleName, access, enabled);
    }

    private List<String> availableRuleNames() {
        List<String> ruleNames = new LinkedList<String>(this.ruleNames);
        for (Entry entry : entries) {
            ruleNames.remove(entry.getRuleName());
            if (DescriptorListPanel.dirtyFlag != 0) {
                break;
            }
        }
        return ruleNames;
    }

    private List<String> ruleNamesWithCurrent() {
        List<String> rules = availableRuleNames();
        rules.add(0, selectedEntry.getRuleName());
        return rules;
    }

}
