package com.hp.sanmgr.cs.util.scheduler;

import com.hp.sanmgr.cs.util.scheduler.schedule.RecurringSchedule;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Vector;

/**
 * Manages multiple similar tasks, each working under its own category.
 * 
 * MultiTaskScheduler consists of a collection of TimedTask tasks and
 * their RecurringSchedules. The caller is responsible for instantiating
 * the tasks and adding them to the collection, so they will be executed
 * in parallel. When the caller does not set the RecurringSchedule for a 
 * specific task and a MTFactory object has been set to create this
 * task, then MultiTaskScheduler will create the task automatically.
 *
 */
public interface MultiTaskSchedulerIF extends Remote {
  /**
   * Runs every task now; false if any one could not be started.
   */
  public boolean execute() throws RemoteException;

  /**
   * Runs one category now, creating a one-time task if the category is unknown.
   */
  public boolean execute(String category) throws RemoteException;

  public boolean isExecuting() throws RemoteException;

  public boolean isExecuting(String category) throws RemoteException;

  /**
   * Stops at the first failed abort and returns false.
   */
  public boolean abort() throws RemoteException;

  public boolean abort(String category) throws RemoteException;

  public Calendar getLastEndTime(String category) throws RemoteException;

  public Calendar getLastStartTime(String category) throws RemoteException;

  /**
   * Yields the latest representable time when the schedule is not active.
   */
  public Calendar getNextStartTime(String category) throws RemoteException;
  
  public Vector getCategories() throws RemoteException;

  public RecurringSchedule getSchedule(String category)
    throws RemoteException;
  
  /**
   * Replaces or creates the category's schedule and stores it (a daily one); false if either
   * step fails.
   */
  public boolean setSchedule(String category, RecurringSchedule schedule) throws RemoteException;

  /**
   * Removes the task and its stored schedule; false if the category is unknown.
   */
  public boolean removeTask(String category) throws RemoteException; 
}
