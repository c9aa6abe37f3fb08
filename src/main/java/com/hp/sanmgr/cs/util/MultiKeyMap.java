package com.hp.sanmgr.cs.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A <code>HashMap</code> keyed by one or more keys.  The order
 * of the keys determines how the sub key/value data is referenced.  An ordered list of two or more keys can be used
 * to store a deeply nested hierarchy of hash mapped keyed values.  The keys in each map in the hierarchy are
 * the elements of the list of keys.
 */
public class MultiKeyMap extends HashMap {

    static final private int DEFAULT_INITIAL_CAPACITY = 10;
    static final private float DEFAULT_LOAD_FACTOR = 0.75f;

    private int initialCapacity = DEFAULT_INITIAL_CAPACITY;
    private float loadFactor = DEFAULT_LOAD_FACTOR;


    public MultiKeyMap () {
        super(DEFAULT_INITIAL_CAPACITY, DEFAULT_LOAD_FACTOR);
    }


    public MultiKeyMap ( final int initialCapacity) {
        super(initialCapacity, DEFAULT_LOAD_FACTOR);
        this.initialCapacity = initialCapacity;
    }


    public MultiKeyMap ( final int initialCapacity, final float loadFactor) {
        super(initialCapacity, loadFactor);
        this.initialCapacity = initialCapacity;
        this.loadFactor = loadFactor;
    }


    public MultiKeyMap ( final  MultiKeyMap parent) {
        super( parent);
    }


    protected MultiKeyMap ( final Map parent) {
        super( parent);
    }



    /**
     * Values are stored wrapped in MapEntry objects. This returns the unwrapped value, and an
     * unknown key leads to a NullPointerException.
     */
    public Object get( final Object keyOrValue) {
        // keyOrValue is a single literal key name for the value

        if ( keyOrValue == null) {
            throw new IllegalArgumentException();
        }

        return  getMapEntry( keyOrValue).getValue();

    }

    /**
     * @param glob a complete list of keys locating a single value
     * @return  Object
     */
    public Object get( final List glob) {
        if ( glob == null) {
            throw new IllegalArgumentException();
        }

        return getMapEntry( this, glob).getValue();

    }

    //////// Methods for MultiKeyMap specific behavior

    private MapEntry getMapEntry( final Object keyOrValue) {
        // keyOrValue is a single literal key name for the value

        return (MapEntry)super.get(keyOrValue);

    }


     /**
      * Walks one nesting level per key. Missing intermediate levels are created on the way, so
      * even a lookup can add entries.
      */
     private MapEntry getMapEntry( final Map map, final List glob) {
        if ( glob.size() == 0) {
            throw new IllegalArgumentException();
        }
        else if (glob.size() == 1) {
            // keyOrValue is a single literal key name for the value
            final Object myKey = glob.get(0);
            return (MapEntry) (( map instanceof MultiKeyMap) ? super.get( myKey) : map.get( myKey));
        }
        else {
            // Go another level down in the map nesting to find our value
            final List myKeys = new ArrayList( glob);
            final Object myKey = myKeys.remove(0);
            final Map myMap = getMapForKey( map, myKey);
            return getMapEntry( myMap, myKeys);
        }
    }
    
    /**
     * Get a subset of the keyed values starting with the given key
     * @param key
     * @return a nested Map
     */
    public MultiKeyMap getSubMap( final Object key) {
        // The returned map shares its MapEntry objects with this map, not copies of them.
        final MultiKeyMap newMap = new MultiKeyMap( initialCapacity,loadFactor);
        final Map subMap = getMapEntry( key).getMap();  
        if (subMap != null) {
            final Iterator iteration = subMap.keySet().iterator();
            while (iteration.hasNext()) {
                final Object aKey = iteration.next();
                newMap.putMapEntry( aKey,(MapEntry)subMap.get( aKey));
            }
            return newMap;
        }
        else {
            return newMap;
        }
    }



    public void putAll( final Map map) {
        // Only multikeymaps can get into this map

        if ( !( map instanceof MultiKeyMap)) {
            throw new IllegalArgumentException();
        }

        final MultiKeyMap aMap = (MultiKeyMap)map;
        final Iterator iteration = aMap.keySet().iterator();
        while (iteration.hasNext()) {
            final Object key = iteration.next();
            putMapEntry( key, aMap.getMapEntry( key));
        }

    }

    protected Object putMapEntry( final Object key, final MapEntry entry) {
        return super.put( key, entry);
    }

    
    public Object put( final Object key, final Object value) {
        if ( key == null) {
            throw new IllegalArgumentException();
        }
        else {
            // Every value is wrapped, so get can unwrap it. The return value is the previous
            // wrapper, not the previous raw value.
            return super.put( key, new MapEntry( value, initialCapacity, loadFactor));
        }
    }


    /**
     * Stores a value under a list of keys.
     * @param glob
     * @param value
     */
    public Object put( final List glob, final Object value) {
        if ( glob == null) {
            throw new IllegalArgumentException();
        }
        else {
            // Return old value for key
            return put(this, glob, value);
        }
    }



    private Object put( final Map map, final List glob, final Object value) {
        if ( glob == null || glob.size() == 0) {
            throw new IllegalArgumentException();
        }
        if (glob.size() > 1) {
            final List myKeys = new ArrayList( glob);
            final Object myKey = myKeys.remove(0);

            final Map myMap = getMapForKey( map, myKey);
            return put( myMap, myKeys, value);
        }
        else {
            // single key value pair
            final Object myKey = glob.get(0);

            // Return previous value for key, so caller retains
            //   ability to dispose of resource associated with previous value
            final MapEntry entry = new MapEntry( value, initialCapacity, loadFactor);
            return ( map instanceof MultiKeyMap) ? super.put( myKey, entry) : map.put( myKey, entry);

        }
    }


    
    private Map getMapForKey( final Map map, final Object key) {
        if ( !(map.containsKey(key))) {
            // new parent for nested values
            put( map, Collections.singletonList( key), key);
        }
        // For the top level, HashMap's own get and put are used (here and in the key-list paths),
        // because this class's get and put would unwrap or wrap the entry a second time.
        if ( map instanceof MultiKeyMap) {
            return ((MapEntry) super.get(key)).getMap();
        }
        else {
            return  ((MapEntry) map.get(key)).getMap();
        }
    }


}
