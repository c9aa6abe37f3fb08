/*
 * Receives remote calls for a GenericIdGenerator object and turns each one into a local call on
 * it. The RMI runtime hands dispatch the target object, the open call and either a method number
 * or a method hash. dispatch resolves these to an index into the operations table and reads that
 * method's arguments from the call's input stream. It then invokes the method on the target and
 * writes any return value to the result stream. getOperations exposes the same table, so its order
 * must match the switch cases one for one.
 */
package com.hp.sanmgr.cs.util;

/** @stereotype  skeleton */
public final class GenericIdGenerator_Skel implements java.rmi.server.Skeleton
{
    /**
     * Signatures in method-number order: index 0 is deregister through index 6, the four-string
     * reset, and each index equals the switch case that performs that call.
     */
    private static final java.rmi.server.Operation[] operations = {
	new java.rmi.server.Operation("void deregister(java.lang.Object)"),
	new java.rmi.server.Operation("java.lang.String getNextId(java.lang.Object)"),
	new java.rmi.server.Operation("void recycleId(java.lang.Object, java.lang.String)"),
	new java.rmi.server.Operation("void register(java.lang.Object, java.lang.String, java.lang.String)"),
	new java.rmi.server.Operation("void register(java.lang.Object, java.lang.String, java.lang.String, java.lang.String)"),
	new java.rmi.server.Operation("void reset(java.lang.Object, java.lang.String, java.lang.String)"),
	new java.rmi.server.Operation("void reset(java.lang.Object, java.lang.String, java.lang.String, java.lang.String)")
    };
    
    /**
     * Checked only when a caller sends a nonnegative method number; any other value is rejected
     * with SkeletonMismatchException before an argument is read.
     */
    private static final long interfaceHash = -5025486723971020589L;
    
    /**
     * Follows the same pattern for every method: unmarshal the arguments in declared order,
     * release the input stream, invoke the target, then open the result stream. An exception
     * thrown by the target method leaves dispatch without the result stream being opened and is
     * handed back to the RMI runtime.
     */
    public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall theCall, int opnum, long hash)
	throws java.lang.Exception
    {
	int method;
	
	// A negative opnum means the caller identifies the method by hash; each hash constant selects
	// exactly one index, and an unknown hash fails with UnmarshalException.
	if (opnum < 0) {
	    if (hash == -6576507304338961082L) {
		method = 0;
	    } else if (hash == 3228343171876770335L) {
		method = 1;
	    } else if (hash == 2884686703346226361L) {
		method = 2;
	    } else if (hash == 8155527197991094273L) {
		method = 3;
	    } else if (hash == 6916322600856713282L) {
		method = 4;
	    } else if (hash == -4596673413527884061L) {
		method = 5;
	    } else if (hash == -3071656567657018559L) {
		method = 6;
	    } else {
		throw new java.rmi.UnmarshalException("invalid method hash");
            }
	} else {
            // With a nonnegative opnum the number is used directly as the index once the interface
            // hash matches, so a value above 6 only fails later at the default case.
            if (hash != interfaceHash)
            	throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
            method = opnum;
	}

	// Throws ClassCastException if the exported object does not implement GenericIdGenerator.
	GenericIdGenerator server = (GenericIdGenerator) obj;

	switch (method) {
	case 0:
	    {
		java.lang.Object $param_Object_1;
	
		// Arguments must be read in the order the caller wrote them. An I/O failure and an unknown
		// class both surface to the caller as UnmarshalException.
		try {
		    java.io.ObjectInput in = theCall.getInputStream();
		    $param_Object_1 = (java.lang.Object) in.readObject();
		} catch (java.io.IOException $e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", $e);
		} catch (java.lang.ClassNotFoundException $e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", $e);
		} finally {
		    // Running this in finally frees the input stream before the server method runs, and
		    // also when reading fails.
		    theCall.releaseInputStream();
		}
	
		server.deregister($param_Object_1);
		try {
		    // Calling getResultStream(true) reports a normal return; a void method writes nothing
		    // more to the stream.
		    java.io.ObjectOutput out = theCall.getResultStream(true);
		} catch (java.io.IOException $e) {
		    throw new java.rmi.MarshalException("error marshalling return", $e);
		}
	    } break;
	case 1:
	    {
		java.lang.Object $param_Object_1;
	
		try {
		    java.io.ObjectInput in = theCall.getInputStream();
		    $param_Object_1 = (java.lang.Object) in.readObject();
		} catch (java.io.IOException $e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", $e);
		} catch (java.lang.ClassNotFoundException $e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", $e);
		} finally {
		    theCall.releaseInputStream();
		}
	
		// Unlike the void cases, the returned id is the only value written back to the caller.
		java.lang.String $result = server.getNextId($param_Object_1);
		try {
		    java.io.ObjectOutput out = theCall.getResultStream(true);
		    out.writeObject($result);
		} catch (java.io.IOException $e) {
		    throw new java.rmi.MarshalException("error marshalling return", $e);
		}
	    } break;
	case 2:
	    {
		java.lang.Object $param_Object_1;
		java.lang.String $param_String_2;
	
		try {
		    java.io.ObjectInput in = theCall.getInputStream();
		    $param_Object_1 = (java.lang.Object) in.readObject();
		    // A non-String second argument throws ClassCastException, which is not wrapped as an
		    // unmarshalling error.
		    $param_String_2 = (java.lang.String) in.readObject();
		} catch (java.io.IOException $e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", $e);
		} catch (java.lang.ClassNotFoundException $e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", $e);
		} finally {
		    theCall.releaseInputStream();
		}
	
		server.recycleId($param_Object_1, $param_String_2);
		try {
		    java.io.ObjectOutput out = theCall.getResultStream(true);
		} catch (java.io.IOException $e) {
		    throw new java.rmi.MarshalException("error marshalling return", $e);
		}
	    } break;
	case 3:
	    {
		java.lang.Object $param_Object_1;
		java.lang.String $param_String_2;
		java.lang.String $param_String_3;
	
		try {
		    java.io.ObjectInput in = theCall.getInputStream();
		    $param_Object_1 = (java.lang.Object) in.readObject();
		    $param_String_2 = (java.lang.String) in.readObject();
		    $param_String_3 = (java.lang.String) in.readObject();
		} catch (java.io.IOException $e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", $e);
		} catch (java.lang.ClassNotFoundException $e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", $e);
		} finally {
		    theCall.releaseInputStream();
		}
	
		// The three-string and four-string register overloads are told apart only by method number
		// 3 versus 4, which fixes how many strings are read.
		server.register($param_Object_1, $param_String_2, $param_String_3);
		try {
		    java.io.ObjectOutput out = theCall.getResultStream(true);
		} catch (java.io.IOException $e) {
		    throw new java.rmi.MarshalException("error marshalling return", $e);
		}
	    } break;
	case 4:
	    {
		java.lang.Object $param_Object_1;
		java.lang.String $param_String_2;
		java.lang.String $param_String_3;
		java.lang.String $param_String_4;
	
		try {
		    java.io.ObjectInput in = theCall.getInputStream();
		    $param_Object_1 = (java.lang.Object) in.readObject();
		    $param_String_2 = (java.lang.String) in.readObject();
		    $param_String_3 = (java.lang.String) in.readObject();
		    $param_String_4 = (java.lang.String) in.readObject();
		} catch (java.io.IOException $e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", $e);
		} catch (java.lang.ClassNotFoundException $e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", $e);
		} finally {
		    theCall.releaseInputStream();
		}
	
		server.register($param_Object_1, $param_String_2, $param_String_3, $param_String_4);
		try {
		    java.io.ObjectOutput out = theCall.getResultStream(true);
		} catch (java.io.IOException $e) {
		    throw new java.rmi.MarshalException("error marshalling return", $e);
		}
	    } break;
	case 5:
	    {
		java.lang.Object $param_Object_1;
		java.lang.String $param_String_2;
		java.lang.String $param_String_3;
	
		try {
		    java.io.ObjectInput in = theCall.getInputStream();
		    $param_Object_1 = (java.lang.Object) in.readObject();
		    $param_String_2 = (java.lang.String) in.readObject();
		    $param_String_3 = (java.lang.String) in.readObject();
		} catch (java.io.IOException $e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", $e);
		} catch (java.lang.ClassNotFoundException $e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", $e);
		} finally {
		    theCall.releaseInputStream();
		}
	
		// The two reset overloads follow the same rule: number 5 reads three strings and number 6
		// reads four.
		server.reset($param_Object_1, $param_String_2, $param_String_3);
		try {
		    java.io.ObjectOutput out = theCall.getResultStream(true);
		} catch (java.io.IOException $e) {
		    throw new java.rmi.MarshalException("error marshalling return", $e);
		}
	    } break;
	case 6:
	    {
		java.lang.Object $param_Object_1;
		java.lang.String $param_String_2;
		java.lang.String $param_String_3;
		java.lang.String $param_String_4;
	
		try {
		    java.io.ObjectInput in = theCall.getInputStream();
		    $param_Object_1 = (java.lang.Object) in.readObject();
		    $param_String_2 = (java.lang.String) in.readObject();
		    $param_String_3 = (java.lang.String) in.readObject();
		    $param_String_4 = (java.lang.String) in.readObject();
		} catch (java.io.IOException $e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", $e);
		} catch (java.lang.ClassNotFoundException $e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", $e);
		} finally {
		    theCall.releaseInputStream();
		}
	
		server.reset($param_Object_1, $param_String_2, $param_String_3, $param_String_4);
		try {
		    java.io.ObjectOutput out = theCall.getResultStream(true);
		} catch (java.io.IOException $e) {
		    throw new java.rmi.MarshalException("error marshalling return", $e);
		}
	    } break;
	default:
	    // Reached when a nonnegative opnum that passed the interface hash check is above 6.
	    throw new java.rmi.UnmarshalException("invalid method number");
	}
    }
    
    public java.rmi.server.Operation[] getOperations()
    {
	// Returns a copy so callers cannot change the shared static table that the method numbers
	// depend on.
	return (java.rmi.server.Operation[]) operations.clone();
    }
}
