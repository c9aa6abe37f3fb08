/*
 * A multimap whose keys are kept sorted in a TreeMap, each mapped to a HashSet of values. put
 * creates the set the first time a key is used. Absent keys are answered differently: getSet and
 * getIterator give a new empty set, get gives null, and getSize(k) gives 0. Keys must be mutually
 * comparable, as TreeMap natural ordering requires.
 */
package com.hp.sanmgr.cs.util;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

public class TreeMapOfSets implements Serializable {
  private TreeMap tm;

  /**
   * Writes every key and its values to standard error, using getSet for each key.
   */
  public void debugPrint() {
    HashSet hs;
    Object k;
    Object v;
    Iterator iValues;
    Iterator iKey = keyIterator();

    System.err.println("****************** DEBUG PRINT OF TREEMAP  ***************");
    while (iKey.hasNext()) {
        k = iKey.next();
        System.err.println("Key: "+k);
        hs = getSet(k);
        iValues = hs.iterator();
        while (iValues.hasNext()) {
            v = iValues.next();
            System.err.println("   "+v.toString());
        }
     }
    System.err.println("********************************************************");
  }

  public int getSize(Object k) {
    HashSet hs  = null;

    hs = (HashSet)tm.get(k);
    if (hs!=null) return hs.size();
    else return 0;
  }

  public int getSize() {
      return tm.size();
  }

  /**
   * The empty set returned for an absent key is not stored, so adding to it does not change the
   * map.
   */
  public HashSet getSet(Object k) {
    HashSet hs  = null;
    if (!tm.containsKey(k)) {
        hs = new HashSet();
    } else {
        hs = (HashSet)tm.get(k);
    }

    return hs;
  }

  /**
   * Each key-value pair becomes a value-key pair in a new instance, so the values must be
   * comparable to one another. Example: {a:{1,2}, b:{2}} becomes {1:{a}, 2:{a,b}}.
   */
  public TreeMapOfSets invert() {
      TreeMapOfSets tmos = new TreeMapOfSets();
      Iterator iKey = this.keyIterator();
      while (iKey.hasNext()) {
        Object k = iKey.next();
        Iterator iValues = ((Set) tm.get(k)).iterator();
        while (iValues.hasNext()) {
          tmos.put(iValues.next(),k);
        }
      }
      return tmos;
  }

  public TreeMapOfSets() {
      tm = new TreeMap();
  }

  public void put(Object k, Object v)  {
      HashSet hs = null;

      if (tm.containsKey(k)) {
          hs = (HashSet)tm.get(k);
      } else {
          hs = new HashSet();
          tm.put(k,hs);
      }
      hs.add(v);
  }

  public Set get(Object k)  {
      if (tm.containsKey(k)) {
        return (Set) tm.get(k);
      }
      return null;
  }

  public Iterator keyIterator() {
      return tm.keySet().iterator();
  }

  public Iterator getIterator(Object k) {
      Set s;
      if (tm.containsKey(k)) {
        s = (Set)tm.get(k);
      } else s = new HashSet();

      return s.iterator();
  }

  /**
   * Drops the key and its whole set, returning that set, or null if the key was absent.
   */
  public Object remove(Object k) {
     return tm.remove(k);
  }

  /**
   * Removing the last value of a key leaves the key mapped to an empty set, so getSize() and
   * keyIterator still count it.
   */
  public boolean remove(Object k, Object v) {
    HashSet hs;
    if (containsKey(k)) {
       hs = (HashSet)tm.get(k);
       if (hs.contains(v)) {
          return hs.remove(v);
       } else { return false;}
    } else {return false;}
  }


  public boolean containsKey(Object k)  {
      return tm.containsKey(k);
  }
}
