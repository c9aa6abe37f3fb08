package com.hp.sanmgr.cs.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

/**
  * HashMapOfSets
  *
  * This is a class that maps objects
  * to sets
  **/

public class HashMapOfSets implements Serializable {

    /**
     * Every value is a HashSet; getSet, getIterator, put and remove(k, v) cast to it.
     */
    private HashMap hm = new HashMap();

    // pool of HashMapOfSets objects so we don't have to keep allocating
    // large objects if we can instead just clear and reuse one
    private static LinkedList pool = new LinkedList();


    /**
      * Frees up the internal hashmap.
      **/

    public void free() {
	// Call at most once per instance and drop all references afterwards: the pool is shared across
	// threads, and a second call puts the object in twice so two getInstance calls could hand out
	// the same object.
	hm.clear();

	// put this object back into the pool
	synchronized (pool) {
	    pool.add(this);
	}
    }


    /**
      * Hands out a HashMapOfSets. If one is available from the
      * pool it returns it, otherwise it allocates a new one.
      **/

    public static HashMapOfSets getInstance() {
	// A pooled instance was cleared by free, so either branch returns an empty map.
	HashMapOfSets r = null;

	// try to get a hashmap from the pool
	synchronized(pool) {
	    if (pool.size() > 0) {
		r = (HashMapOfSets)pool.removeFirst();
	    }
	}
	if (r == null) {
	    r = new HashMapOfSets();
	}

	return r;
    }


    /**
      * takes in a hashmap whose values are hashsets
      * and stores them internally
      *
      * this constructor is more or less also a way
      * for somebody to safely export the guts of 
      * this class.
      **/

    public HashMapOfSets(HashMap hm) {
	// Values that are not HashSets are skipped, and sets are rebuilt element by element, so later
	// changes to the argument's sets do not show here; a key with an empty set gets no entry.
	Iterator iKey = hm.keySet().iterator();
	while (iKey.hasNext()) {
	    Object k = iKey.next();
	    Object v = hm.get(k);
	    if (v instanceof HashSet) {
		HashSet hs = (HashSet)v;
		Iterator ii = hs.iterator();
		while (ii.hasNext()) {
		    Object vv = ii.next();
		    put(k, vv);
		}
	    }
	}
    }

    /**
      * this constructor clones the internal 
      * representation on another HashMapOfSets
      * 
      * what comes out is an object that does 
      * not share any structure with the original
      * class.
      **/

    public HashMapOfSets(HashMapOfSets cloned) {
	// Fresh sets are built so no set is shared with the source, but the elements themselves are
	// the same objects; keys left with empty sets are not copied.
	Iterator iKey = cloned.keyIterator();
	while (iKey.hasNext()) {
	    Object k = iKey.next();
	    Iterator iValues = cloned.getSet(k).iterator();
	    while (iValues.hasNext()) {
		Object v = iValues.next();
		put(k, v);
	    }
	}
    }

    /**
      * this is the more or less standard 
      * constructor that allocates the 
      * interal state of the object
      **/

    public HashMapOfSets() { }


    /**
      * prints out the hashmap to standard error
      **/

    public void debugPrint() {

	Iterator iKey = keyIterator();

	System.err.println("****************** DEBUG PRINT OF HASHMAP  ***************");
	while (iKey.hasNext()) {
	    Object k = iKey.next();
	    System.err.println("Key: " + k);
	    HashSet hs = getSet(k);
	    Iterator iValues = hs.iterator();
	    while (iValues.hasNext()) {
		Object v = iValues.next();
		System.err.println("   " + v.toString());
	    }
	}
	System.err.println("********************************************************");
    }

    
    /**
      * dumps the hashmap to a string
      **/

    public String toString() {
	String rtnStr = "";
	Iterator iKey = keyIterator();
	while (iKey.hasNext()) {
	    Object k = iKey.next();
	    rtnStr += ('\n' + "Key: " + k);

	    HashSet hs = getSet(k);
	    Iterator iValues = hs.iterator();
	    while (iValues.hasNext()) {
		Object v = iValues.next();
		// Values follow the key line with no newline between them: key a with values 1 and 2 gives
		// "\nKey: a   1   2", in HashSet iteration order.
		rtnStr += ("   " + v.toString());
	    }
	}

	return rtnStr;
    }


    /**
      * same as getSet(k) but returns the size on the value set
      *
      * if no key is in our map, return 0.
      **/

    public int getSize(Object k) {
	HashSet hs = null;
	
	hs = (HashSet)hm.get(k);
	if (hs != null) {
	    return hs.size();
	} else {
	    return 0;
	}

    }

    /**
      * returns the size of all of the
      * sets of values
      **/

    public int getTotalSize() {
	// Counts element occurrences, so a value under two keys counts twice: {a->{1,2}, b->{2}} gives
	// 3.
	Iterator keys = hm.keySet().iterator();
	int size = 0;

	while(keys.hasNext()) {
		Set s = (Set)hm.get(keys.next());
		size += s.size();
	}

	return size;
    }

    /**
      * returns the resulting size of our hashmap
      **/

    public int getSize() {
	return hm.size();
    }


    /**
      * Using a creative key, return the set that
      * we have of values.  If there is anything there
      * return it back, otherwise make an empty set
      * and return that.
      *
      * This way you don't have to check for null
      **/

    public HashSet getSet(Object k) {
	HashSet hs = null;
	// The set made for a missing key is not stored, so adding to it does not change this map; for
	// a present key the live internal set is returned and changes to it do.
	if (!hm.containsKey(k)) {
	    //make the return set not null
	    hs = new HashSet();
	} else {
	    hs = (HashSet)hm.get(k);
	}

	return hs;
    }


    /**
      * this swaps keys and values: each value becomes
      * a key, mapped to every key that held it
      **/

    public HashMapOfSets invert() {
	// Example: {a->{1,2}, b->{2}} inverts to {1->{a}, 2->{a,b}}; keys whose set is empty
	// disappear.
	HashMapOfSets hmos = new HashMapOfSets();

	Iterator iKey = keyIterator();
	while (iKey.hasNext()) {
	    Object k = iKey.next();
	    Iterator iValues = getIterator(k);
	    while (iValues.hasNext()) {
		hmos.put(iValues.next(),k);
	    }
	}

	return hmos;
    }

    /**
      * puts a value into the hashmap.
      *
      * Puting the value into the hash map
      * is a member of a hashset under some key
      **/

    public void put(Object k, Object v) {
	
	HashSet hs = null;
	// The set is created on first use; adding a value already present leaves the map unchanged.
	if (hm.containsKey(k)) {
	    hs = (HashSet)hm.get(k);
	} else {
	    hs = new HashSet();
	    hm.put(k,hs);
	}

	hs.add(v);
    }

    /**
      * grab the set of values from the guy that's in there
      * doesn't make a new set if it's not in there, just returns
      * null.
      **/
    public Set get(Object k) { 
	// Unlike getSet, a missing key gives null, and a present key gives the live set.
	if (hm.containsKey(k)) {
	    return (Set)hm.get(k);
	} else {
	    return null;
	}
    }
	
    /**
      * returns a iterator to let you iterate
      * over the keys of this guy randomly
      **/

    public Iterator keyIterator() {
	return hm.keySet().iterator();
    }

    /**
      * returns a iterator over the values of this set...
      * if the key doesn't exist, it just returns a 
      * dummy iterator
      **/

    public Iterator getIterator(Object k) {
	if (hm.containsKey(k)) {
	    return ((HashSet)hm.get(k)).iterator();
	} else {
	    return (new HashSet()).iterator();
	}
    }

    /**
      * removes all the values from a key and returns the 
      * removed set.
      *
      * If the key does not exist then remove won't
      * crash.
      **/

    public Object remove(Object k) {
	// Returns the removed HashSet, or null when the key was absent.
	return hm.remove(k);
    }

    /**
      * removes the value v from key k
      **/

    public boolean remove(Object k, Object v) {
	HashSet hs = null;

	// Removing the last value leaves the key mapped to an empty set, so containsKey stays true and
	// getSize() still counts it.
	if (containsKey(k)) {
	    hs = (HashSet)hm.get(k);
	    if (hs.contains(v)) {
		return hs.remove(v);
	    } else {
		return false;
	    }
	} else {
	    return false;
	}

    }

    /**
      * return true of the key is part of the hashmap
      * return false if the key is not part of the hashmap
      **/

    public boolean containsKey(Object k) {
	return hm.containsKey(k);
    }
}
