package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.database.DatabaseConfiguration;
import com.elrorio.inet.mftserver.operation.database.DatabaseConfigurationAccessor;
import com.elrorio.util.Parameters;
import com.elrorio.util.WrappedException;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.FileSource;

import java.nio.file.Path;

public class DatabaseConfigurationFile implements DatabaseConfigurationAccessor {

  private final DataFile<DatabaseConfiguration> file;

  public static DatabaseConfigurationFile open(Path path, String key) {
    return new DatabaseConfigurationFile(new ComponentFile<>(new FileSource(path), new DatabaseConfigurationCodec(key)));
  }

  public DatabaseConfigurationFile(DataFile<DatabaseConfiguration> file) {
    Parameters.assertNotNull(file);

    this.file = file;
  }

  @Override
  public DatabaseConfiguration getConfiguration() throws WrappedException {
    try {
      return file.read();
    } catch (Exception e) {
      throw new WrappedException(e);
    }
  }

  @Override
  public void setConfiguration(DatabaseConfiguration configuration) throws WrappedException {
    try {
      file.write(configuration);
    } catch (Exception e) {
      throw new WrappedException(e);
    }
  }

}
