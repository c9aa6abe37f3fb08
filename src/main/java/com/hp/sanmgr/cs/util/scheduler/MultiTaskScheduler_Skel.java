/*
 * Receives remote calls for a MultiTaskScheduler and runs them on the local object. dispatch turns
 * the incoming call into an operation number, reads that operation's arguments from the call's
 * input stream, invokes the matching scheduler method and writes the result to the result stream.
 * An operation number is either given directly, in which case the interface hash must match, or
 * derived from a per-method hash. Each case releases the input stream before asking for the result
 * stream. The operations table lists the methods in the same order as the case numbers, so entry i
 * describes case i.
 */
package com.hp.sanmgr.cs.util.scheduler;

import com.hp.sanmgr.cs.util.scheduler.schedule.RecurringSchedule;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;
import java.util.Calendar;
import java.util.Vector;

/**
 * Keeps no instance state: the only fields are static constants, and everything a call needs comes
 * in through the arguments to dispatch.
 */
public final class MultiTaskScheduler_Skel
    implements Skeleton
{
    /**
     * Operation descriptors indexed by operation number, so entry 0 is abort() for case 0 and
     * entry 13 is setSchedule for case 13. Entries are sorted by method name, with the
     * parameterless overload before the String one. Adding or reordering a method means
     * renumbering this array, the hash chain and the switch cases together.
     */
    private static final Operation operations[] = {
        new Operation("boolean abort()"), new Operation("boolean abort(java.lang.String)"), new Operation("void enable(boolean)"), new Operation("boolean execute()"), new Operation("boolean execute(java.lang.String)"), new Operation("java.util.Vector getCategories()"), 
        new Operation("java.util.Calendar getLastEndTime(java.lang.String)"), new Operation("java.util.Calendar getLastStartTime(java.lang.String)"), new Operation("java.util.Calendar getNextStartTime(java.lang.String)"), new Operation("com.hp.sanmgr.cs.util.scheduler.schedule.RecurringSchedule getSchedule(java.lang.String)"), new Operation("boolean isExecuting()"), new Operation("boolean isExecuting(java.lang.String)"), 
        new Operation("boolean removeTask(java.lang.String)"), new Operation("boolean setSchedule(java.lang.String, com.hp.sanmgr.cs.util.scheduler.schedule.RecurringSchedule)")
    };
    /**
     * Same value that dispatch requires of the hash when the caller supplies a non-negative
     * operation number.
     */
    private static final long interfaceHash = -4724478662293308020L;

    public MultiTaskScheduler_Skel()
    {
    }

    /**
     * Runs one remote call. Only stream failures are wrapped here: UnmarshalException while
     * reading arguments and MarshalException while writing the result. An exception thrown by the
     * scheduler method is not caught and leaves dispatch unchanged. A MarshalException means the
     * scheduler method has already run, so its side effects stand even though the client gets no
     * result.
     */
    public void dispatch(Remote remote, RemoteCall call, int opnum, long hash)
        throws Exception
    {
        // A negative operation number means the call identifies the method by its hash
        if(opnum < 0)
        {
            // Each known method hash maps to that method's index in the operations table. For
            // example, opnum -1 with hash -7996730028765632989L becomes opnum 1, reads one String
            // and calls abort(String). A hash not in this chain is rejected before the scheduler
            // is touched.
            if(hash == -2032785035230072101L)
                opnum = 0;
            else
            if(hash == -7996730028765632989L)
                opnum = 1;
            else
            if(hash == 7078568985502512080L)
                opnum = 2;
            else
            if(hash == 3463223940847454971L)
                opnum = 3;
            else
            if(hash == 5532388664782861499L)
                opnum = 4;
            else
            if(hash == -8340566728148462070L)
                opnum = 5;
            else
            if(hash == 3314561788088463011L)
                opnum = 6;
            else
            if(hash == 1298698596244831736L)
                opnum = 7;
            else
            if(hash == -7273574541445217554L)
                opnum = 8;
            else
            if(hash == -7989805088370302791L)
                opnum = 9;
            else
            if(hash == -3601052491368861675L)
                opnum = 10;
            else
            if(hash == 6523436462527549221L)
                opnum = 11;
            else
            if(hash == 1271313268949352591L)
                opnum = 12;
            else
            if(hash == -1225777004954082238L)
                opnum = 13;
            else
                throw new UnmarshalException("invalid method hash");
        } else
        if(hash != -4724478662293308020L)
            throw new SkeletonMismatchException("interface hash mismatch");
        // Throws ClassCastException if the object passed in is not a MultiTaskScheduler. Because
        // the opnum and hash checks come first, a bad hash is reported before a wrong target.
        MultiTaskScheduler scheduler = (MultiTaskScheduler)remote;
        switch(opnum)
        {
        // Reached when the interface hash matches but the operation number is outside 0 to 13, for
        // example 14. The hash chain above only ever yields numbers in that range.
        default:
            throw new UnmarshalException("invalid method number");

        case 0:
            // There are no arguments to read, so the input stream is released at once; it must be
            // released before getResultStream is called.
            call.releaseInputStream();
            boolean allAborted = scheduler.abort();
            try
            {
                // true marks a normal return. The boolean is written as a primitive, so the reader
                // must use readBoolean, not readObject.
                ObjectOutput out = call.getResultStream(true);
                out.writeBoolean(allAborted);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 1:
            String abortName;
            try
            {
                ObjectInput in = call.getInputStream();
                // If the client sent null, it is passed to abort unchanged. Any type other than
                // String throws ClassCastException, which these catch blocks do not wrap, although
                // the finally block still runs.
                abortName = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                // Releasing in finally frees the input stream even when reading or casting fails.
                call.releaseInputStream();
            }
            // Runs only after the arguments are fully read and the stream is released. An
            // exception from here propagates before any result stream is opened.
            boolean aborted = scheduler.abort(abortName);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeBoolean(aborted);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 2:
            boolean enabled;
            try 
            {
                ObjectInput in = call.getInputStream();
                // The flag travels as a primitive, so it cannot be null. Only IOException can
                // occur here, which is why there is a single catch.
                enabled = in.readBoolean();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            scheduler.enable(enabled);
            try
            {
                // enable returns nothing, but the result stream is still opened with true so the
                // call completes as a normal return; nothing is written to it.
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 3:
            call.releaseInputStream();
            // Parameterless counterpart of case 4, handled like case 0: release first, then
            // invoke, then write one boolean.
            boolean allExecuted = scheduler.execute();
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeBoolean(allExecuted);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 4:
            String executeName;
            try
            {
                ObjectInput in = call.getInputStream();
                executeName = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            // Same read, release, invoke, write sequence as case 1; only the scheduler method
            // differs.
            boolean executed = scheduler.execute(executeName);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeBoolean(executed);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 5:
            call.releaseInputStream();
            Vector categories = scheduler.getCategories();
            try
            {
                ObjectOutput out = call.getResultStream(true);
                // The Vector goes through writeObject, so every element must be serializable. A
                // failure surfaces as a MarshalException after getCategories has already run.
                out.writeObject(categories);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 6:
            String endTimeName;
            try
            {
                ObjectInput in = call.getInputStream();
                endTimeName = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            Calendar lastEndTime = scheduler.getLastEndTime(endTimeName);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                // If getLastEndTime returns null, writeObject sends a null reference rather than
                // failing.
                out.writeObject(lastEndTime);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 7:
            String startTimeName;
            try
            {
                ObjectInput in = call.getInputStream();
                startTimeName = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            // The start-time lookup mirrors case 6, with the name read the same way and the
            // Calendar sent back through writeObject.
            Calendar lastStartTime = scheduler.getLastStartTime(startTimeName);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(lastStartTime);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 8:
            String nextStartName;
            try
            {
                ObjectInput in = call.getInputStream();
                nextStartName = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            // Same shape as cases 6 and 7; the only difference is which scheduler getter supplies
            // the Calendar.
            Calendar nextStartTime = scheduler.getNextStartTime(nextStartName);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(nextStartTime);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 9:
            String scheduleName;
            try
            {
                ObjectInput in = call.getInputStream();
                scheduleName = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            RecurringSchedule schedule = scheduler.getSchedule(scheduleName);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                // The schedule is sent by serialization, so the client receives a copy. Edits to
                // it do not reach the scheduler unless they are sent back through setSchedule in
                // case 13.
                out.writeObject(schedule);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 10:
            call.releaseInputStream();
            // The no-argument form reports on the scheduler as a whole; case 11 asks the same
            // question for one named entry.
            boolean anyExecuting = scheduler.isExecuting();
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeBoolean(anyExecuting);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 11:
            String executingName;
            try
            {
                ObjectInput in = call.getInputStream();
                executingName = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            // The name may be null if the client sent one; it is forwarded as is, and the
            // scheduler decides what that means.
            boolean executing = scheduler.isExecuting(executingName);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeBoolean(executing);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 12:
            String removeName;
            try
            {
                ObjectInput in = call.getInputStream();
                removeName = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            // The scheduler's boolean is written back unchanged, so the client sees exactly what
            // removeTask returned.
            boolean removed = scheduler.removeTask(removeName);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeBoolean(removed);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 13:
            String setScheduleName;
            RecurringSchedule newSchedule;
            try
            {
                ObjectInput in = call.getInputStream();
                // Arguments must be read in declaration order, name then schedule. If the stream
                // carried them the other way round, this cast would throw ClassCastException.
                setScheduleName = (String)in.readObject();
                // If this second read fails, the name already read is discarded and setSchedule is
                // never called, so no schedule changes.
                newSchedule = (RecurringSchedule)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            // Both arguments are forwarded without checks; a null name or schedule reaches
            // setSchedule as sent.
            boolean scheduleSet = scheduler.setSchedule(setScheduleName, newSchedule);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeBoolean(scheduleSet);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
    }

    public Operation[] getOperations()
    {
        // Returns a copy so callers cannot replace entries in the shared static table. The copy is
        // shallow, so the Operation objects themselves are shared with the original.
        return (Operation[])operations.clone();
    }
}
