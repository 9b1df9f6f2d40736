package com.elrorio.inet.mft.subsystems.searching.gui;

import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;

public interface SearchingPanelPresenter {

    void populateView(SearchingView view, SearchingServiceConfiguration configuration);

    /**
     * @return view representation as a SearchingServiceConfiguration object
     */
    SearchingServiceConfiguration extractConfiguration(SearchingView view);

    void save(SearchingView view);
}
