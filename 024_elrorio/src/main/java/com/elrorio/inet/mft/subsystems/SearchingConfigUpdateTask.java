package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.SearchingServiceConfigurationChangedEvent;

class SearchingConfigUpdateTask implements Runnable {
   final SearchingServiceConfigurationChangedEvent event;
   final EmailServiceManager service;

   SearchingConfigUpdateTask(EmailServiceManager service, SearchingServiceConfigurationChangedEvent event) {
      this.service = service;
      this.event = event;
   }

   public void run() {
      try {
         EmailServiceManager.managerOf(this.service).setSearchingServiceConfiguration(this.event.getConfiguration());
      } catch (Exception e) {
         EmailServiceManager.recoverOf(this.service, e);
      }

   }
}
