/*
 * Keeps one PropertyDB in memory and stores it again on each replacement.
 */
package com.hp.sanmgr.cs.util.scheduler;

import com.hp.jcore.util.PropertyDB;

import java.io.IOException;

public class ConfigurationImpl implements Configuration {
  private PropertyDB propDB;

  public ConfigurationImpl(PropertyDB propDB) {
    this.propDB = propDB;
  }

  public PropertyDB get() {
    return propDB;
  }

  public void set(PropertyDB propDB) {
    this.propDB = propDB;
    try {
      // Stores at once on each set; an IOException is dropped, so the caller never learns the
      // store failed.
      this.propDB.store(true);
    } catch (IOException ex) {
      // storing failures are ignored
    }
  }
}
