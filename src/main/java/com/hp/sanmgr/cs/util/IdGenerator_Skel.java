/*
 * Receives remote calls for an IdGenerator server object and turns each one into a local method
 * call. dispatch first settles an operation number, taken from the method hash when the caller
 * sends a negative number, or else accepted after the interface hash is checked. Each case then
 * reads the arguments in the caller's order, releases the input stream, calls the server and opens
 * the result stream, writing a value back only for getNextId. The operations table, the hash chain
 * and the switch cases share one numbering, so all three must change together.
 */
package com.hp.sanmgr.cs.util;

import java.rmi.MarshalException;
import java.rmi.UnmarshalException;
import java.rmi.server.SkeletonMismatchException;

public final class IdGenerator_Skel
    implements java.rmi.server.Skeleton
{
    /**
     * Signatures indexed by operation number, from deregister at 0 to returnUnusedId at 9,
     * matching the switch cases in dispatch.
     */
    private static final java.rmi.server.Operation[] operations = {
	new java.rmi.server.Operation("void deregister(java.lang.Object)"),
	new java.rmi.server.Operation("java.lang.String getNextId(java.lang.Class)"),
	new java.rmi.server.Operation("java.lang.String getNextId(java.lang.Object)"),
	new java.rmi.server.Operation("void recycleId(java.lang.Object, java.lang.String)"),
	new java.rmi.server.Operation("void register(java.lang.Object, java.lang.String, java.lang.String)"),
	new java.rmi.server.Operation("void register(java.lang.Object, java.lang.String, java.lang.String, java.lang.String)"),
	new java.rmi.server.Operation("void reset(java.lang.Object, java.lang.String, java.lang.String)"),
	new java.rmi.server.Operation("void reset(java.lang.Object, java.lang.String, java.lang.String, java.lang.String)"),
	new java.rmi.server.Operation("void resetPattern(java.lang.Class, java.lang.String, java.lang.String, java.lang.String)"),
	new java.rmi.server.Operation("void returnUnusedId(java.lang.String, java.lang.Class)")
    };
    
    /**
     * Compared with the hash sent alongside a numbered call, so a caller built against a different
     * set of operations is refused.
     */
    private static final long interfaceHash = -3061536932435947745L;
    
    /**
     * Hands out a copy so callers cannot reorder or replace entries in the shared static table.
     */
    public java.rmi.server.Operation[] getOperations() {
	return (java.rmi.server.Operation[]) operations.clone();
    }
    
    /**
     * Any exception thrown by a server method, including UncheckedIdGeneratorException, leaves
     * dispatch as it is and is reported to the caller by the RMI runtime.
     */
    public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall call, int opnum, long hash)
	throws java.lang.Exception
    {
	// A negative number means the caller named the method by its hash; each known hash maps to one
	// slot, so for example the getNextId(Class) hash selects 1.
	if (opnum < 0) {
	    if (hash == -6576507304338961082L) {
		opnum = 0;
	    } else if (hash == -7339546955113752493L) {
		opnum = 1;
	    } else if (hash == 3228343171876770335L) {
		opnum = 2;
	    } else if (hash == 2884686703346226361L) {
		opnum = 3;
	    } else if (hash == 8155527197991094273L) {
		opnum = 4;
	    } else if (hash == 6916322600856713282L) {
		opnum = 5;
	    } else if (hash == -4596673413527884061L) {
		opnum = 6;
	    } else if (hash == -3071656567657018559L) {
		opnum = 7;
	    } else if (hash == 8630252311462983446L) {
		opnum = 8;
	    } else if (hash == 238717905658451028L) {
		opnum = 9;
	    } else {
		// An unknown hash is rejected before any argument is read.
		throw new UnmarshalException("invalid method hash");
	    }
	} else {
	    // A non-negative number is used as an index only when the interface hash matches; the
	    // default case still rejects numbers above 9.
	    if (hash != interfaceHash) {
		throw new SkeletonMismatchException("interface hash mismatch");
	    }
	}
	
	// Any remote object that is not an IdGenerator fails here with ClassCastException.
	IdGenerator server = (IdGenerator) obj;
	switch (opnum) {
	case 0: // deregister(java.lang.Object)
	    {
		Object id;
		try {
		    // Both kinds of read error are wrapped as UnmarshalException, and the finally block
		    // releases the input stream whether or not reading succeeded, before the server method
		    // runs.
		    java.io.ObjectInput in = call.getInputStream();
		    id = in.readObject();
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling arguments", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling arguments", e);
		} finally {
		    call.releaseInputStream();
		}
        // The argument stays typed as Object, so the overload taking Object is chosen.
        server.deregister(id);
		try {
		    // Opening the result stream with true marks a normal return; nothing is written
		    // because deregister is void.
		    java.io.ObjectOutput out = call.getResultStream(true);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
	    }
	    break;
	case 1: // getNextId(java.lang.Class)
	    {
		Class key;
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    // A non-Class argument throws ClassCastException, which neither catch clause handles,
		    // so it leaves dispatch unwrapped after the finally block releases the stream.
		    key = (Class) in.readObject();
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling arguments", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling arguments", e);
		} finally {
		    call.releaseInputStream();
		}
		// Because key is typed Class, this reaches the IdGenerator override that rejects anything
		// but Customer or StorageEvent.
		java.lang.String $result = server.getNextId(key);
		try {
		    java.io.ObjectOutput out = call.getResultStream(true);
		    // The generated ID string is the only value written back in this case.
		    out.writeObject($result);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
	    }
	    break;
	case 2: // getNextId(java.lang.Object)
	    {
		Object classObj;
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    classObj = in.readObject();
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling arguments", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling arguments", e);
		} finally {
		    call.releaseInputStream();
		}
		// classObj is typed Object, so the getNextId(Object) overload is chosen rather than the
		// Class version used by case 1.
		java.lang.String $result = server.getNextId(classObj);
		try {
		    java.io.ObjectOutput out = call.getResultStream(true);
		    out.writeObject($result);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
	    }
	    break;
	case 3: // recycleId(java.lang.Object, java.lang.String)
	    {
		Object key;
		String unusedId;
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    // The key comes first and the unused ID second, the reverse of returnUnusedId in case
		    // 9.
		    key = in.readObject();
		    unusedId = (String) in.readObject();
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling arguments", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling arguments", e);
		} finally {
		    call.releaseInputStream();
		}
        server.recycleId(key, unusedId);
		try {
		    java.io.ObjectOutput out = call.getResultStream(true);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
	    }
	    break;
	case 4: // register(java.lang.Object, java.lang.String, java.lang.String)
	    {
		Object classObj;
		String pattern;
		String start;
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    classObj = in.readObject();
		    pattern = (String) in.readObject();
		    start = (String) in.readObject();
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling arguments", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling arguments", e);
		} finally {
		    call.releaseInputStream();
		}
        // Three-argument form: class, pattern and start, with no letter string.
        server.register(classObj, pattern, start);
		try {
		    java.io.ObjectOutput out = call.getResultStream(true);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
	    }
	    break;
	case 5: // register(java.lang.Object, java.lang.String, java.lang.String, java.lang.String)
	    {
		Object classObj;
		String pattern;
		String start;
		String letters;
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    classObj = in.readObject();
		    pattern = (String) in.readObject();
		    start = (String) in.readObject();
		    // letters is read last here, while resetPattern in case 8 reads it second; each case
		    // must follow the order its own caller writes.
		    letters = (String) in.readObject();
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling arguments", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling arguments", e);
		} finally {
		    call.releaseInputStream();
		}
        server.register(classObj, pattern, start, letters);
		try {
		    java.io.ObjectOutput out = call.getResultStream(true);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
	    }
	    break;
	case 6: // reset(java.lang.Object, java.lang.String, java.lang.String)
	    {
		Object classObj;
		String pattern;
		String start;
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    classObj = in.readObject();
		    pattern = (String) in.readObject();
		    start = (String) in.readObject();
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling arguments", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling arguments", e);
		} finally {
		    call.releaseInputStream();
		}
        // Same argument order as the three-argument register case; only the server method differs.
        server.reset(classObj, pattern, start);
		try {
		    java.io.ObjectOutput out = call.getResultStream(true);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
	    }
	    break;
	case 7: // reset(java.lang.Object, java.lang.String, java.lang.String, java.lang.String)
	    {
		Object classObj;
		String pattern;
		String start;
		String letters;
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    classObj = in.readObject();
		    pattern = (String) in.readObject();
		    start = (String) in.readObject();
		    letters = (String) in.readObject();
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling arguments", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling arguments", e);
		} finally {
		    call.releaseInputStream();
		}
        // Same argument order as the four-argument register case, letters last.
        server.reset(classObj, pattern,
                                           start, letters);
		try {
		    java.io.ObjectOutput out = call.getResultStream(true);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
	    }
	    break;
	case 8: // resetPattern(java.lang.Class, java.lang.String, java.lang.String, java.lang.String)
	    {
		Class forClass;
		String letters;
		String pattern;
		String nextSeed;
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    // The class arrives first, then letters, pattern and seed, matching the parameter
		    // order of resetPattern.
		    forClass = (Class) in.readObject();
		    letters = (String) in.readObject();
		    pattern = (String) in.readObject();
		    nextSeed = (String) in.readObject();
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling arguments", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling arguments", e);
		} finally {
		    call.releaseInputStream();
		}
		// Goes through resetPattern, which checks the class before calling reset with the letters
		// moved to the end.
		server.resetPattern(forClass, letters, pattern, nextSeed);
		try {
		    java.io.ObjectOutput out = call.getResultStream(true);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
	    }
	    break;
	case 9: // returnUnusedId(java.lang.String, java.lang.Class)
	    {
		String which;
		Class atClass;
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    // The ID string comes before the class here, unlike recycleId in case 3.
		    which = (String) in.readObject();
		    atClass = (Class) in.readObject();
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling arguments", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling arguments", e);
		} finally {
		    call.releaseInputStream();
		}
		// The class is checked before recycleId is called with the two arguments swapped.
		server.returnUnusedId(which, atClass);
		try {
		    java.io.ObjectOutput out = call.getResultStream(true);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
	    }
	    break;
	// Reached when a numbered call passes the interface hash check but its number lies outside 0
	// to 9.
	default:
	    throw new UnmarshalException("invalid method number");
	}
	
    }
}
