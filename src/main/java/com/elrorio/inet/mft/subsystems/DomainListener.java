package com.elrorio.inet.mft.subsystems;

public interface DomainListener {
   void onAdded(KeyProviderDialog configuration);

   void onRemoved(KeyProviderDialog configuration);

   void onChanged(KeyProviderDialog configuration);

   void onStateChanged(KeyProviderDialog configuration);
}
