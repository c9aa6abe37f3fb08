package com.hp.sanmgr.cs.util;

import java.util.HashMap;
import java.util.Vector;

/**
 * This class manages a pool of "reusable objects" in an effort
 * to reduce memory re-allocation and garbage collection. Classes
 * that are reusable must implement the 'Reusable' interface.
 *
 * The pools are kept per class name in a HashMap, until cleaned.
 *
 * This class is implemented as a singleton, and its public pool
 * operations are synchronized.
 *
 * Clients of the ReusablePool may request reusable Objects with
 * acquireReusable, use them and return them to the pool with
 * releaseReusable when done.
 */

public class ReusablePool
{
    /**
     * This is the largest size the pool can grow.
     */
    private static final int DEFAULT_MAX_POOL_SIZE = Integer.MAX_VALUE;
	
    /**
     * The implementation of the 'singleton' is realized through to
     * the 'eager instantiation' version, see the GoF for more details.
     */
    private static ReusablePool thePool = new ReusablePool();

    /**
     * This is where all the pool descriptors are stored.
     */
    private static HashMap poolTable = new HashMap();

    /**
     * This constructor is private so that you can only get your friendly
     * ReusablePool through the getInstance() method
     */
    private ReusablePool() {}

    /**
     * Use this method to receive the single instance of the pool. 
     *
     * @return ReusablePool    Handle to the ReusablePool
     */
    public static ReusablePool getInstance()
    {
        return thePool;
    }

    /**
     * Use this method to set the max pool size for a particular type.
     * This is recommeneded for clients that have worked out how many
     * objects of a specific type provide good performance for their
     * program.
     *
     * @param type             The class type for the Reusable
     * @param maxPoolSize      Maximum number of items that can be stored
     *                         in the object pool.
     */
    public synchronized void setMaxPoolSize(Object type, int maxPoolSize)
    {
        String classType = getClassName(type);

        //test for descriptor
        PoolDescriptor pool =
            (PoolDescriptor)poolTable.get(classType);

        //if not found, create pool
        if (pool == null) {

            pool = createPool(classType);
        }

        pool.setMaxPoolSize(maxPoolSize);
    }

    /**
     * Use this method to get the max pool size for a particular type.
     *
     * @param type             The class type for the Reusable, supplied
     *                         as name string or Class object
     * @return maxPoolSize     Maximum number of items that can be stored
     *                         in the object pool.
     */
    public synchronized int getMaxPoolSize(Object type)
    {
        String classType = getClassName(type);

	// -1 signals that no pool exists for this type yet; a size is never created here.
	int maxPoolSize = -1;

        //test for descriptor
        PoolDescriptor pool =
            (PoolDescriptor)poolTable.get(classType);

	if (pool != null) {
	    maxPoolSize = pool.getMaxPoolSize();
	}

	return maxPoolSize;

    }


    /**
     * This method returns a Reusable to the calling client.
     * @param type the name or class of the reusable we want (i.e., "com.foo.Bar" )
     * @return This method returns a reusable ready for use by the client.
     */
    public synchronized Reusable acquireReusable(Object type)
        throws ReusableObjectCreationException
    {

        // Pools are keyed by class name, so a String and its Class object share one pool.
        String classType = getClassName(type);

        //test for descriptor
        PoolDescriptor pool =
            (PoolDescriptor)poolTable.get(classType);

        //if not found, create pool
        if (pool == null) {

            pool = createPool(classType);
        }

        //if pool is empty create another obj
        if (pool.isEmpty()) {

            // Creating an object adds it to the pool, so the remove below always finds an element.
            createPoolObject(classType);
        }

        //by the time we're here there must be at least 1 element
        return (Reusable)pool.remove(0);

    }

    /**
     * This method takes a Reusable back from the calling client. That
     * Reusable is then placed back in the 'Pool', to await the next
     * request for work.
     *
     * @param o The reusable object that is about to be returned to
     * the pool.
     */
    public synchronized void releaseReusable( Reusable o )
    {
        if (o == null) {
            throw new IllegalArgumentException("Cannot release a null object!");
        }

        String classType = o.getClass().getName();

        //test for descriptor
        if (poolTable.containsKey(classType)) {

            PoolDescriptor pool =
                (PoolDescriptor)poolTable.get(classType);

            //back in the nursery
            if (pool.size() < pool.getMaxPoolSize()) {

                pool.addElement(o);
            } else {

                //pool is full, the object is dropped
                o = null;
            }
        }
    }

    /**
     * Use this method to clean the entire pool.
     */
    public synchronized void cleanAllPools()
    {
        poolTable.clear();
    }

    /**
     * Use this method to remove a pool of a particular type.
     *
     * @param type the name of the pool to clean
     */
    public synchronized void cleanPool(Object type)
    {
        String classType = getClassName(type);
        poolTable.remove(classType);
    }

    /**
     * Use this to determine the size of a particular pool.
     *
     * @param className the name of the pool for which to query
     */

    public synchronized int getPoolSize(String className)
    {
        // Throws NullPointerException if no pool exists for the name.
        PoolDescriptor pool =
            (PoolDescriptor)poolTable.get(className);

        return pool.size();
    }

    /**
     * Use this to determine how many pools the pool table has!
     *
     * @return the number of pools in the pool table
     */
    public synchronized int getHashSize()
    {
        return poolTable.size();
    }

    private String getClassName(Object type)
    {
        String classType = null;

        // Only String names and Class objects are accepted; anything else, including null, throws.
        if (type instanceof String) {
            classType = (String)type;
        } else if (type instanceof Class) {
            classType = ((Class)type).getName();
        } else {
            throw new IllegalArgumentException(
                "class name or class type is required!");
        }
        
        return classType;
    }

    private PoolDescriptor createPool(String className)
    {
        PoolDescriptor pool = new PoolDescriptor();
        poolTable.put(className,pool);
        return pool;
    }

    private void createPoolObject(String className)
        throws ReusableObjectCreationException
    {
        Reusable o = null;

        try {
            // Needs a public no-argument constructor; any failure, including the cast to Reusable,
            // becomes ReusableObjectCreationException with no cause.
            o = (Reusable)Class.forName(className).newInstance();
        } catch (Exception e) {
            throw new ReusableObjectCreationException();
        }

        if (o == null) {
            throw new ReusableObjectCreationException();
        }

        PoolDescriptor pool =
            (PoolDescriptor)poolTable.get(className);

        // Caller must have created the pool already, since the descriptor is looked up without a
        // null check.
        pool.addElement(o);
    }

    private class PoolDescriptor
    {
        private Vector pool;

        private int maxPoolSize = DEFAULT_MAX_POOL_SIZE;

        public PoolDescriptor()
        {
            pool = new Vector();
        }

        public void setMaxPoolSize(int maxPoolSize)
        {
            this.maxPoolSize = maxPoolSize;
        }

        public int getMaxPoolSize()
        {
            return maxPoolSize;
        }

        public void addElement(Object o)
        {
            pool.addElement(o);
        }

        public Object remove(int index)
        {
            return pool.remove(index);
        }

        public int size()
        {
            return pool.size();
        }

        public boolean isEmpty()
        {
            return pool.isEmpty();
        }
    }
}
