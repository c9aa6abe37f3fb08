/*
 * Forwards calls on a remote scheduler to its server over Java RMI. Each of the fourteen public
 * methods packs its arguments, sends them through the RemoteRef inherited from RemoteObject, and
 * turns the reply back into the declared return type. A static initializer picks, once per class
 * load, one of two call paths that every method shares. When RemoteRef offers the reflective
 * invoke, a method passes its cached Method object, an Object array of arguments and a fixed long.
 * Otherwise it opens a RemoteCall by index into the operations table, writes the arguments,
 * invokes, reads the result and calls done.
 */
package com.hp.sanmgr.cs.util.scheduler;

import com.hp.sanmgr.cs.util.ComponentEnablerIF;
import com.hp.sanmgr.cs.util.scheduler.schedule.RecurringSchedule;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteObject;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Calendar;
import java.util.Vector;

/**
 * Implementing both interfaces lets one stub serve callers that hold either type; its remote
 * reference lives in the inherited field ref.
 */
public final class MultiTaskScheduler_Stub
    extends RemoteStub
    implements MultiTaskSchedulerIF, ComponentEnablerIF, Remote
{
    /**
     * Signatures of the remote methods in the order the legacy path numbers them. The index passed
     * to newCall selects an entry here: execute(String) passes 4, and operations[4] is "boolean
     * execute(java.lang.String)". Inserting or reordering entries shifts every later index, so the
     * numbers hard-coded in the methods below must move with it.
     */
    private static final Operation operations[] = {
        new Operation("boolean abort()"),
        new Operation("boolean abort(java.lang.String)"),
        new Operation("void enable(boolean)"),
        new Operation("boolean execute()"),
        new Operation("boolean execute(java.lang.String)"),
        new Operation("java.util.Vector getCategories()"),
        new Operation("java.util.Calendar getLastEndTime(java.lang.String)"),
        new Operation("java.util.Calendar getLastStartTime(java.lang.String)"),
        new Operation("java.util.Calendar getNextStartTime(java.lang.String)"),
        new Operation("com.hp.sanmgr.cs.util.scheduler.schedule.RecurringSchedule getSchedule(java.lang.String)"),
        new Operation("boolean isExecuting()"),
        new Operation("boolean isExecuting(java.lang.String)"),
        new Operation("boolean removeTask(java.lang.String)"),
        new Operation("boolean setSchedule(java.lang.String, com.hp.sanmgr.cs.util.scheduler.schedule.RecurringSchedule)")
    };
    
    /**
     * Passed to newCall on every legacy-path call together with the operation index; the
     * reflective path does not use it.
     */
    private static final long interfaceHash = -4724478662293308020L;
    /**
     * Fixes the stream version of the stub's serialized form; RemoteObject implements
     * Serializable, so stubs can be written to object streams.
     */
    private static final long serialVersionUID = 2;
    
    /**
     * Chosen once in the static block and read by every method to pick its call path. It is true
     * only when the four-argument RemoteRef.invoke exists and every Method lookup below has
     * succeeded.
     */
    private static boolean useNewInvoke;
    /**
     * Cached Method objects for the reflective path, one per remote method; each numeric suffix
     * matches the operations index of the same method, which keeps the two paths aligned.
     */
    private static java.lang.reflect.Method $method_abort_0;
    private static java.lang.reflect.Method $method_abort_1;
    private static java.lang.reflect.Method $method_enable_2;
    private static java.lang.reflect.Method $method_execute_3;
    private static java.lang.reflect.Method $method_execute_4;
    private static java.lang.reflect.Method $method_getCategories_5;
    private static java.lang.reflect.Method $method_getLastEndTime_6;
    private static java.lang.reflect.Method $method_getLastStartTime_7;
    private static java.lang.reflect.Method $method_getNextStartTime_8;
    private static java.lang.reflect.Method $method_getSchedule_9;
    private static java.lang.reflect.Method $method_isExecuting_10;
    private static java.lang.reflect.Method $method_isExecuting_11;
    private static java.lang.reflect.Method $method_removeTask_12;
    private static java.lang.reflect.Method $method_setSchedule_13;
    
    static {
	try {
	    // Probes for RemoteRef.invoke(Remote, Method, Object[], long). If the running library
	    // lacks it, getMethod throws NoSuchMethodException and the catch below selects the legacy
	    // path.
	    RemoteRef.class.getMethod("invoke", new Class[] { Remote.class, java.lang.reflect.Method.class,
		Object[].class, Long.TYPE });
	    // Set before the lookups that follow, so if any of them throws NoSuchMethodException the
	    // catch resets it to false and no method uses a partly filled set of Method fields.
	    useNewInvoke = true;
	    $method_abort_0 = MultiTaskSchedulerIF.class.getMethod("abort", new Class[] {});
	    $method_abort_1 = MultiTaskSchedulerIF.class.getMethod("abort", new Class[] { String.class });
	    // enable is looked up on ComponentEnablerIF rather than MultiTaskSchedulerIF, and
	    // Boolean.TYPE selects the primitive boolean parameter.
	    $method_enable_2 = ComponentEnablerIF.class.getMethod("enable", new Class[] { Boolean.TYPE });
	    $method_execute_3 = MultiTaskSchedulerIF.class.getMethod("execute", new Class[] {});
	    $method_execute_4 = MultiTaskSchedulerIF.class.getMethod("execute", new Class[] { String.class });
	    $method_getCategories_5 = MultiTaskSchedulerIF.class.getMethod("getCategories", new Class[] {});
	    $method_getLastEndTime_6 = MultiTaskSchedulerIF.class.getMethod("getLastEndTime", new Class[] { String.class });
	    $method_getLastStartTime_7 = MultiTaskSchedulerIF.class.getMethod("getLastStartTime", new Class[] { String.class });
	    $method_getNextStartTime_8 = MultiTaskSchedulerIF.class.getMethod("getNextStartTime", new Class[] { String.class });
	    $method_getSchedule_9 = MultiTaskSchedulerIF.class.getMethod("getSchedule", new Class[] { String.class });
	    $method_isExecuting_10 = MultiTaskSchedulerIF.class.getMethod("isExecuting", new Class[] {});
	    $method_isExecuting_11 = MultiTaskSchedulerIF.class.getMethod("isExecuting", new Class[] { String.class });
	    $method_removeTask_12 = MultiTaskSchedulerIF.class.getMethod("removeTask", new Class[] { String.class });
	    // The parameter list must match the interface exactly, String then RecurringSchedule, or
	    // getMethod fails and every method drops to the legacy path.
	    $method_setSchedule_13 = MultiTaskSchedulerIF.class.getMethod("setSchedule", new Class[] { String.class, RecurringSchedule.class });
	} catch (NoSuchMethodException $ex1) {
	    // This falls back to operation numbers plus interfaceHash. Only NoSuchMethodException is
	    // caught here. A missing class surfaces as NoClassDefFoundError and fails class
	    // initialization.
	    useNewInvoke = false;
	}
    }
    
    /**
     * Builds a stub with no remote reference; RemoteObject's no-argument constructor leaves ref
     * null.
     */
    public MultiTaskScheduler_Stub() {
    }
    
    /**
     * Hands the reference to RemoteObject, which stores it in the protected field ref that every
     * method below calls through.
     */
    public MultiTaskScheduler_Stub(RemoteRef ref) {
	super(ref);
    }
    
    public boolean abort() throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result;
		// Null stands for an empty argument list. The long identifies this method to the server
		// and differs for each method, so it has to stay paired with $method_abort_0.
		$result = ref.invoke(this, $method_abort_0, null, -2032785035230072101L);
		// invoke returns the primitive result boxed, so the Boolean is unwrapped here.
		return ((Boolean)$result).booleanValue();
	    } else {
		// Operation index 0 selects "boolean abort()" in operations; there are no arguments to
		// write, so the call goes straight to invoke.
		RemoteCall call = ref.newCall(((RemoteObject)this), operations, 0, interfaceHash);
		// Runs the remote call; the result stream is read only after this returns.
		ref.invoke(call);
		boolean $rslt;
		try {
		    ObjectInput $in = call.getInputStream();
		    $rslt = $in.readBoolean();
		} catch (IOException $ex2) {
		    throw new UnmarshalException("error unmarshalling return", $ex2);
		} finally {
		    // done sits in finally so the call is finished whether or not reading the result
		    // fails.
		    ref.done(call);
		}
		return $rslt;
	    }
	} catch (RuntimeException $ex3) {
	    // Runtime exceptions, such as a ClassCastException from the Boolean cast above, pass
	    // through unchanged.
	    throw $ex3;
	} catch (RemoteException $ex4) {
	    // RemoteException is caught before Exception, so marshalling, unmarshalling and remote
	    // failures reach the caller as declared instead of being wrapped.
	    throw $ex4;
	} catch (Exception $ex5) {
	    // invoke is declared to throw Exception, but this method declares only RemoteException.
	    // Any other checked exception is therefore wrapped in UnexpectedException, which is itself
	    // a RemoteException.
	    throw new UnexpectedException("undeclared checked exception", $ex5);
	}
    }
    
    public boolean abort(String $param_String_1) throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result;
		// Arguments travel as an Object array in declaration order; the String goes in as is.
		Object $params[] = new Object[1];
		$params[0] = $param_String_1;
		$result = ref.invoke(this, $method_abort_1, $params, -7996730028765632989L);
		return ((Boolean)$result).booleanValue();
	    } else {
		// Index 1 separates this overload from abort() at index 0, since both share a name.
		RemoteCall call = ref.newCall(((RemoteObject)this), operations, 1, interfaceHash);
		try {
		    ObjectOutput $out = call.getOutputStream();
		    // writeObject accepts null, so a null task name is sent on to the server rather than
		    // rejected here.
		    $out.writeObject($param_String_1);
		} catch (IOException $ex1) {
		    // A failure while writing arguments ends the method before invoke and is reported as
		    // MarshalException.
		    throw new MarshalException("error marshalling arguments", $ex1);
		}
		ref.invoke(call);
		boolean $rslt;
		try {
		    ObjectInput $in = call.getInputStream();
		    $rslt = $in.readBoolean();
		} catch (IOException $ex2) {
		    throw new UnmarshalException("error unmarshalling return", $ex2);
		} finally {
		    ref.done(call);
		}
		return $rslt;
	    }
	} catch (RuntimeException $ex3) {
	    throw $ex3;
	} catch (RemoteException $ex4) {
	    throw $ex4;
	} catch (Exception $ex5) {
	    throw new UnexpectedException("undeclared checked exception", $ex5);
	}
    }
    
    public void enable(boolean $param_boolean_1) throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object $params[] = new Object[1];
		// The reflective path needs objects, so the primitive is boxed; the legacy path below
		// writes it as a raw boolean instead.
		$params[0] = new Boolean($param_boolean_1);
		ref.invoke(this, $method_enable_2, $params, 7078568985502512080L);
	    } else {
		RemoteCall call = ref.newCall(((RemoteObject)this), operations, 2, interfaceHash);
		try {
		    ObjectOutput $out = call.getOutputStream();
		    // writeBoolean, not writeObject, matching the primitive boolean parameter in
		    // operations[2].
		    $out.writeBoolean($param_boolean_1);
		} catch (IOException $ex1) {
		    throw new MarshalException("error marshalling arguments", $ex1);
		}
		ref.invoke(call);
		// A void result leaves nothing to read, so done follows invoke directly.
		ref.done(call);
	    }
	} catch (RuntimeException $ex2) {
	    throw $ex2;
	} catch (RemoteException $ex3) {
	    throw $ex3;
	} catch (Exception $ex4) {
	    throw new UnexpectedException("undeclared checked exception", $ex4);
	}
    }
    
    public boolean execute() throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result;
		// Same shape as abort(): no arguments and a boxed Boolean result.
		$result = ref.invoke(this, $method_execute_3, null, 3463223940847454971L);
		return ((Boolean)$result).booleanValue();
	    } else {
		// Index 3 is "boolean execute()".
		RemoteCall call = ref.newCall(((RemoteObject)this), operations, 3, interfaceHash);
		ref.invoke(call);
		boolean $rslt;
		try {
		    ObjectInput $in = call.getInputStream();
		    $rslt = $in.readBoolean();
		} catch (IOException $ex2) {
		    throw new UnmarshalException("error unmarshalling return", $ex2);
		} finally {
		    ref.done(call);
		}
		return $rslt;
	    }
	} catch (RuntimeException $ex3) {
	    throw $ex3;
	} catch (RemoteException $ex4) {
	    throw $ex4;
	} catch (Exception $ex5) {
	    throw new UnexpectedException("undeclared checked exception", $ex5);
	}
    }
    
    public boolean execute(String $param_String_1) throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result;
		Object $params[] = new Object[1];
		$params[0] = $param_String_1;
		$result = ref.invoke(this, $method_execute_4, $params, 5532388664782861499L);
		return ((Boolean)$result).booleanValue();
	    } else {
		// Index 4 selects the String overload of execute.
		RemoteCall call = ref.newCall(((RemoteObject)this), operations, 4, interfaceHash);
		try {
		    ObjectOutput $out = call.getOutputStream();
		    $out.writeObject($param_String_1);
		} catch (IOException $ex1) {
		    throw new MarshalException("error marshalling arguments", $ex1);
		}
		ref.invoke(call);
		boolean $rslt;
		try {
		    ObjectInput $in = call.getInputStream();
		    $rslt = $in.readBoolean();
		} catch (IOException $ex2) {
		    throw new UnmarshalException("error unmarshalling return", $ex2);
		} finally {
		    ref.done(call);
		}
		return $rslt;
	    }
	} catch (RuntimeException $ex3) {
	    throw $ex3;
	} catch (RemoteException $ex4) {
	    throw $ex4;
	} catch (Exception $ex5) {
	    throw new UnexpectedException("undeclared checked exception", $ex5);
	}
    }
    
    public Vector getCategories() throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result;
		// Whatever object the reply deserializes to is cast to Vector. A null reply stays null,
		// and a value of another type throws ClassCastException, which the RuntimeException catch
		// passes through.
		$result = ref.invoke(this, $method_getCategories_5, null, -8340566728148462070L);
		return ((Vector)$result);
	    } else {
		RemoteCall call = ref.newCall(((RemoteObject)this), operations, 5, interfaceHash);
		ref.invoke(call);
		Vector $rslt;
		try {
		    ObjectInput $in = call.getInputStream();
		    // Unlike the boolean methods, an object result is read with readObject, which can also
		    // throw ClassNotFoundException.
		    $rslt = (Vector)$in.readObject();
		} catch (IOException $ex2) {
		    throw new UnmarshalException("error unmarshalling return", $ex2);
		} catch (ClassNotFoundException $ex3) {
		    // A class in the returned object graph that cannot be loaded on this side is reported
		    // the same way as a stream error.
		    throw new UnmarshalException("error unmarshalling return", $ex3);
		} finally {
		    ref.done(call);
		}
		return $rslt;
	    }
	} catch (RuntimeException $ex4) {
	    throw $ex4;
	} catch (RemoteException $ex5) {
	    throw $ex5;
	} catch (Exception $ex6) {
	    throw new UnexpectedException("undeclared checked exception", $ex6);
	}
    }
    
    public Calendar getLastEndTime(String $param_String_1) throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result;
		Object $params[] = new Object[1];
		$params[0] = $param_String_1;
		// Object-returning methods take the same reflective route; the cast to Calendar is the
		// only conversion.
		$result = ref.invoke(this, $method_getLastEndTime_6, $params, 3314561788088463011L);
		return ((Calendar)$result);
	    } else {
		// Index 6 is "java.util.Calendar getLastEndTime(java.lang.String)".
		RemoteCall call = ref.newCall(((RemoteObject)this), operations, 6, interfaceHash);
		try {
		    ObjectOutput $out = call.getOutputStream();
		    $out.writeObject($param_String_1);
		} catch (IOException $ex1) {
		    throw new MarshalException("error marshalling arguments", $ex1);
		}
		ref.invoke(call);
		Calendar $rslt;
		try {
		    ObjectInput $in = call.getInputStream();
		    $rslt = (Calendar)$in.readObject();
		} catch (IOException $ex2) {
		    throw new UnmarshalException("error unmarshalling return", $ex2);
		} catch (ClassNotFoundException $ex3) {
		    throw new UnmarshalException("error unmarshalling return", $ex3);
		} finally {
		    ref.done(call);
		}
		return $rslt;
	    }
	} catch (RuntimeException $ex4) {
	    throw $ex4;
	} catch (RemoteException $ex5) {
	    throw $ex5;
	} catch (Exception $ex6) {
	    throw new UnexpectedException("undeclared checked exception", $ex6);
	}
    }
    
    public Calendar getLastStartTime(String $param_String_1) throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result;
		Object $params[] = new Object[1];
		$params[0] = $param_String_1;
		$result = ref.invoke(this, $method_getLastStartTime_7, $params, 1298698596244831736L);
		return ((Calendar)$result);
	    } else {
		// Index 7 for getLastStartTime. It writes the same single String as getLastEndTime and
		// differs only in this index and in its long on the reflective path.
		RemoteCall call = ref.newCall(((RemoteObject)this), operations, 7, interfaceHash);
		try {
		    ObjectOutput $out = call.getOutputStream();
		    $out.writeObject($param_String_1);
		} catch (IOException $ex1) {
		    throw new MarshalException("error marshalling arguments", $ex1);
		}
		ref.invoke(call);
		Calendar $rslt;
		try {
		    ObjectInput $in = call.getInputStream();
		    $rslt = (Calendar)$in.readObject();
		} catch (IOException $ex2) {
		    throw new UnmarshalException("error unmarshalling return", $ex2);
		} catch (ClassNotFoundException $ex3) {
		    throw new UnmarshalException("error unmarshalling return", $ex3);
		} finally {
		    ref.done(call);
		}
		return $rslt;
	    }
	} catch (RuntimeException $ex4) {
	    throw $ex4;
	} catch (RemoteException $ex5) {
	    throw $ex5;
	} catch (Exception $ex6) {
	    throw new UnexpectedException("undeclared checked exception", $ex6);
	}
    }
    
    public Calendar getNextStartTime(String $param_String_1) throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result;
		Object $params[] = new Object[1];
		$params[0] = $param_String_1;
		$result = ref.invoke(this, $method_getNextStartTime_8, $params, -7273574541445217554L);
		return ((Calendar)$result);
	    } else {
		// Index 8 selects getNextStartTime.
		RemoteCall call = ref.newCall(((RemoteObject)this), operations, 8, interfaceHash);
		try {
		    ObjectOutput $out = call.getOutputStream();
		    $out.writeObject($param_String_1);
		} catch (IOException $ex1) {
		    throw new MarshalException("error marshalling arguments", $ex1);
		}
		ref.invoke(call);
		Calendar $rslt;
		try {
		    ObjectInput $in = call.getInputStream();
		    $rslt = (Calendar)$in.readObject();
		} catch (IOException $ex2) {
		    throw new UnmarshalException("error unmarshalling return", $ex2);
		} catch (ClassNotFoundException $ex3) {
		    throw new UnmarshalException("error unmarshalling return", $ex3);
		} finally {
		    ref.done(call);
		}
		return $rslt;
	    }
	} catch (RuntimeException $ex4) {
	    throw $ex4;
	} catch (RemoteException $ex5) {
	    throw $ex5;
	} catch (Exception $ex6) {
	    throw new UnexpectedException("undeclared checked exception", $ex6);
	}
    }
    
    public RecurringSchedule getSchedule(String $param_String_1) throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result;
		Object $params[] = new Object[1];
		$params[0] = $param_String_1;
		// The reply is cast to RecurringSchedule; a null reply stays null.
		$result = ref.invoke(this, $method_getSchedule_9, $params, -7989805088370302791L);
		return ((RecurringSchedule)$result);
	    } else {
		// Index 9 selects getSchedule.
		RemoteCall call = ref.newCall(((RemoteObject)this), operations, 9, interfaceHash);
		try {
		    ObjectOutput $out = call.getOutputStream();
		    $out.writeObject($param_String_1);
		} catch (IOException $ex1) {
		    throw new MarshalException("error marshalling arguments", $ex1);
		}
		ref.invoke(call);
		RecurringSchedule $rslt;
		try {
		    ObjectInput $in = call.getInputStream();
		    // The returned RecurringSchedule must be loadable here. If its class is missing,
		    // readObject throws ClassNotFoundException, which is wrapped below as
		    // UnmarshalException.
		    $rslt = (RecurringSchedule)$in.readObject();
		} catch (IOException $ex2) {
		    throw new UnmarshalException("error unmarshalling return", $ex2);
		} catch (ClassNotFoundException $ex3) {
		    throw new UnmarshalException("error unmarshalling return", $ex3);
		} finally {
		    ref.done(call);
		}
		return $rslt;
	    }
	} catch (RuntimeException $ex4) {
	    throw $ex4;
	} catch (RemoteException $ex5) {
	    throw $ex5;
	} catch (Exception $ex6) {
	    throw new UnexpectedException("undeclared checked exception", $ex6);
	}
    }
    
    public boolean isExecuting() throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result;
		// No-argument overload, so params is null, as in abort().
		$result = ref.invoke(this, $method_isExecuting_10, null, -3601052491368861675L);
		return ((Boolean)$result).booleanValue();
	    } else {
		// Index 10 for the no-argument isExecuting; the String overload below uses 11.
		RemoteCall call = ref.newCall(((RemoteObject)this), operations, 10, interfaceHash);
		ref.invoke(call);
		boolean $rslt;
		try {
		    ObjectInput $in = call.getInputStream();
		    $rslt = $in.readBoolean();
		} catch (IOException $ex2) {
		    throw new UnmarshalException("error unmarshalling return", $ex2);
		} finally {
		    ref.done(call);
		}
		return $rslt;
	    }
	} catch (RuntimeException $ex3) {
	    throw $ex3;
	} catch (RemoteException $ex4) {
	    throw $ex4;
	} catch (Exception $ex5) {
	    throw new UnexpectedException("undeclared checked exception", $ex5);
	}
    }
    
    public boolean isExecuting(String $param_String_1) throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result;
		Object $params[] = new Object[1];
		$params[0] = $param_String_1;
		$result = ref.invoke(this, $method_isExecuting_11, $params, 6523436462527549221L);
		return ((Boolean)$result).booleanValue();
	    } else {
		// operations[11] is "boolean isExecuting(java.lang.String)". Swapping 10 and 11 would
		// route each overload to the other's operation.
		RemoteCall call = ref.newCall(((RemoteObject)this), operations, 11, interfaceHash);
		try {
		    ObjectOutput $out = call.getOutputStream();
		    $out.writeObject($param_String_1);
		} catch (IOException $ex1) {
		    throw new MarshalException("error marshalling arguments", $ex1);
		}
		ref.invoke(call);
		boolean $rslt;
		try {
		    ObjectInput $in = call.getInputStream();
		    $rslt = $in.readBoolean();
		} catch (IOException $ex2) {
		    throw new UnmarshalException("error unmarshalling return", $ex2);
		} finally {
		    ref.done(call);
		}
		return $rslt;
	    }
	} catch (RuntimeException $ex3) {
	    throw $ex3;
	} catch (RemoteException $ex4) {
	    throw $ex4;
	} catch (Exception $ex5) {
	    throw new UnexpectedException("undeclared checked exception", $ex5);
	}
    }
    
    public boolean removeTask(String $param_String_1) throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result;
		Object $params[] = new Object[1];
		$params[0] = $param_String_1;
		$result = ref.invoke(this, $method_removeTask_12, $params, 1271313268949352591L);
		return ((Boolean)$result).booleanValue();
	    } else {
		// Index 12 selects removeTask.
		RemoteCall call = ref.newCall(((RemoteObject)this), operations, 12, interfaceHash);
		try {
		    ObjectOutput $out = call.getOutputStream();
		    $out.writeObject($param_String_1);
		} catch (IOException $ex1) {
		    throw new MarshalException("error marshalling arguments", $ex1);
		}
		ref.invoke(call);
		boolean $rslt;
		try {
		    ObjectInput $in = call.getInputStream();
		    $rslt = $in.readBoolean();
		} catch (IOException $ex2) {
		    throw new UnmarshalException("error unmarshalling return", $ex2);
		} finally {
		    ref.done(call);
		}
		return $rslt;
	    }
	} catch (RuntimeException $ex3) {
	    throw $ex3;
	} catch (RemoteException $ex4) {
	    throw $ex4;
	} catch (Exception $ex5) {
	    throw new UnexpectedException("undeclared checked exception", $ex5);
	}
    }
    
    public boolean setSchedule(String $param_String_1, RecurringSchedule $param_RecurringSchedule_2) throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result;
		// Two slots, filled in parameter order: task name first, then the schedule.
		Object $params[] = new Object[2];
		$params[0] = $param_String_1;
		$params[1] = $param_RecurringSchedule_2;
		$result = ref.invoke(this, $method_setSchedule_13, $params, -1225777004954082238L);
		return ((Boolean)$result).booleanValue();
	    } else {
		// Index 13 is the last entry in operations.
		RemoteCall call = ref.newCall(((RemoteObject)this), operations, 13, interfaceHash);
		try {
		    ObjectOutput $out = call.getOutputStream();
		    // Written in signature order, String then RecurringSchedule; the two writes must keep
		    // this order to match operations[13].
		    $out.writeObject($param_String_1);
		    $out.writeObject($param_RecurringSchedule_2);
		} catch (IOException $ex1) {
		    // If the schedule object is not Serializable, writeObject throws
		    // NotSerializableException, an IOException, which surfaces here as MarshalException.
		    throw new MarshalException("error marshalling arguments", $ex1);
		}
		ref.invoke(call);
		boolean $rslt;
		try {
		    ObjectInput $in = call.getInputStream();
		    $rslt = $in.readBoolean();
		} catch (IOException $ex2) {
		    throw new UnmarshalException("error unmarshalling return", $ex2);
		} finally {
		    ref.done(call);
		}
		return $rslt;
	    }
	} catch (RuntimeException $ex3) {
	    throw $ex3;
	} catch (RemoteException $ex4) {
	    throw $ex4;
	} catch (Exception $ex5) {
	    // As in every method, only checked exceptions other than RemoteException are wrapped.
	    throw new UnexpectedException("undeclared checked exception", $ex5);
	}
    }
}
