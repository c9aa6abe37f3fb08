/*
 * Declares forward, backward and current page access over a sequence of StorableList pages.
 */
package com.hp.sanmgr.cs.util;

import com.hp.clay.StorableList;

public interface PagingTable {
  public StorableList currentPage();
  public StorableList previousPage();
  public StorableList nextPage();
  public boolean hasNextPage();
  public boolean hasPreviousPage();
}
