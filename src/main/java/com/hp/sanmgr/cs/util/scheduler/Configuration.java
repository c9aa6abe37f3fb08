/*
 * Gives access to one PropertyDB, which can be read or replaced.
 */
package com.hp.sanmgr.cs.util.scheduler;

import com.hp.jcore.util.PropertyDB;

public interface Configuration {
  PropertyDB get();
  void set(PropertyDB propDB);
}
