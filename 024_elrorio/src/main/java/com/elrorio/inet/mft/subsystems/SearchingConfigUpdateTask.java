package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.SearchingServiceConfigurationChangedEvent;

class SearchingConfigUpdateTask implements Runnable {
   final SearchingServiceConfigurationChangedEvent event;
   final ServiceManager service;

   SearchingConfigUpdateTask(ServiceManager service, SearchingServiceConfigurationChangedEvent event) {
      this.service = service;
      this.event = event;
   }

   public void run() {
      try {
         ServiceManager.configurationTarget(this.service).setSearchingServiceConfiguration(this.event.getConfiguration());
      } catch (Exception e) {
         ServiceManager.handleError(this.service, e);
      }

   }
}
