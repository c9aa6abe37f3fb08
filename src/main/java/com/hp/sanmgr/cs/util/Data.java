/*
 * Keeps named values in a map, storing booleans and numbers as MutableBoolean and MutableNumber
 * holders that later typed set calls update in place instead of replacing. The copy constructor
 * gives the copy its own holders, so changing a number or boolean in one Data does not change the
 * other, while other objects are shared. The typed getters cast whatever is stored under the key.
 */
package com.hp.sanmgr.cs.util;

import com.hp.sanmgr.cs.util.statistics.MutableNumber;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A set of named values: numbers, booleans or other objects.
 */

public class Data{
    /**
     * The set methods never store a null key or a null value.
     */
    private Map values;

    public Data(){
        this.values = new HashMap();
    }

    /**
     * A MutableBoolean gets a new holder with the same value, a MutableNumber is stored as what
     * MutableNumber.getInstance returns for it, and any other value is put in as the same
     * reference.
     */
    public Data(Data otherData){
        this.values = new HashMap(otherData.values.size());

        Iterator iteration = otherData.values.keySet().iterator( );

        while (iteration.hasNext( ))
        {
          Object key = iteration.next( );
          Object value = otherData.values.get(key);

          if (value instanceof MutableNumber)
          {
            MutableNumber number = (MutableNumber)value;

            this.values.put(key, MutableNumber.getInstance(number));
          }
          else if (value instanceof MutableBoolean)
          {
            MutableBoolean mBoolean = (MutableBoolean)value;

            this.values.put(key, new MutableBoolean(mBoolean.get()));
          }
          else
          {
           this.values.put(key,value);
          }
        }
    }

    public Number getNumber(java.lang.String key){
        // Returns null for an absent key and throws ClassCastException if the stored value is not
        // a Number.
        return((Number)values.get(key));
    }

    public String getString(java.lang.String key){
        return((String)values.get(key));    
    }

    public boolean getBoolean(java.lang.String key){
        // Throws NullPointerException for an absent key and ClassCastException if the value is not
        // a MutableBoolean.
        return(((MutableBoolean)values.get(key)).get());
    }
    
    public Object get(java.lang.String key){
        return(values.get(key));
    }

    public boolean isDefined(java.lang.String key){
        return(values.containsKey(key));
    }

    public Set keySet( ){
        return(values.keySet());
    }

    public boolean remove(java.lang.String key){
        // Because null is never stored, this is true exactly when the key was present.
        if (values.remove(key) != null)
            return(true);
        else
            return(false);
    }

    public void removeAll(){
        values.clear();
    }

    public Object set(java.lang.String key,java.lang.Object value)
        throws java.lang.IllegalArgumentException{
        if( key!=null && value !=null){
            return(values.put(key,value));
        } else{
            throw new java.lang.IllegalArgumentException(
                "Null not a valid argument.");
        }
    }
    
    public Object set(java.lang.String key,boolean value)
        throws java.lang.IllegalArgumentException{
        if( key != null ){
            Object oldValue = values.get(key);
            // An existing holder is changed in place, so the returned oldValue is that same
            // object, now holding the new value: after set("a", true), set("a", false) returns a
            // holder that reads false.
            if (oldValue != null && oldValue instanceof MutableBoolean) {
                ((MutableBoolean) oldValue).set (value);
            } else {
                values.put( key, new MutableBoolean (value));
            }
            return oldValue;
        } else {
            throw new java.lang.IllegalArgumentException(
                "Null not a valid argument.");
        }
    }

    public Object set(java.lang.String key,double value)
        throws java.lang.IllegalArgumentException{
        if( key != null ){
            Object oldValue = values.get(key);
            // Updating in place means a holder fetched earlier through get or getNumber also sees
            // the new value; a value of any other type under the key is replaced by a new holder.
            if (oldValue != null && oldValue instanceof MutableNumber)
            {
                ((MutableNumber) oldValue).setValue(value);
            }
            else
            {
                values.put( key, MutableNumber.getInstance (value));
            }
            return oldValue;
        } else {
            throw new java.lang.IllegalArgumentException(
                "Null not a valid argument.");
        }
    }

    public Object set(java.lang.String key, long value)
        throws java.lang.IllegalArgumentException{
        if( key != null ){
            Object oldValue = values.get(key);
            // Same in-place rule as the double overload, and the same holder type, so long and
            // double calls on one key share one holder.
            if (oldValue != null && oldValue instanceof MutableNumber)
            {
                ((MutableNumber) oldValue).setValue(value);
            }
            else
            {
                values.put( key, MutableNumber.getInstance (value));
            }
            return oldValue;
        } else {
            throw new java.lang.IllegalArgumentException(
                "Null not a valid argument.");
        }
    }

    /**
     * Generate string description of the object
     *
     */
    public String toString(){
        return (this.values.toString());
        
    }  
}
