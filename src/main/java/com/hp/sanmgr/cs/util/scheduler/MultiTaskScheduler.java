package com.hp.sanmgr.cs.util.scheduler;

import com.hp.jcore.framework.JCoreUnicastRemoteObject;
import com.hp.jcore.framework.ServiceManager;
import com.hp.jcore.logger.Tracer;
import com.hp.jcore.util.Abortable;
import com.hp.jcore.util.PropertyDB;
import com.hp.sanmgr.cs.util.ComponentEnablerIF;
import com.hp.sanmgr.cs.util.scheduler.schedule.DailySchedule;
import com.hp.sanmgr.cs.util.scheduler.schedule.OneTimeSchedule;
import com.hp.sanmgr.cs.util.scheduler.schedule.RecurringSchedule;
import com.hp.sanmgr.cs.util.scheduler.schedule.ScheduleNotActiveException;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * MultiTaskScheduler consists of a collection of TimedTask tasks and
 * their RecurringSchedules. The caller is responsible for instantiating
 * the tasks and adding them to the collection, so they will be executed
 * in parallel. When the caller does not set the RecurringSchedule for a 
 * specific task and a MTFactory object has been set to create this
 * task, then MultiTaskScheduler will create the task automatically.
 */
public class MultiTaskScheduler extends JCoreUnicastRemoteObject
                                implements MultiTaskSchedulerIF,
                                           ComponentEnablerIF, Listener {
  // start of schedules
  public static final String SCHEDULE          = "SCHEDULE";
  /**
   * Property key for whether tasks run; missing means enabled.
   */
  public static final String START_ENABLED     = "START_ENABLED";
  public static final String COLLECT_ON_START  = "COLLECT_ON_START";
  public static final String DEFAULT_INITIAL   = "DEFAULT_INITIAL";
  // end of schedules

	public static final Scheduler scheduler = Scheduler.getInstance();
	protected Configuration config;
	protected Tracer tracer;
	/**
	 * Category name to HashEntry; each category has one task and one schedule.
	 */
	protected Hashtable hash = new Hashtable();
	protected boolean isEnabled;
	/**
	 * Status codes set here: 1 constructed, 2 enabled, 6 disabled, 5 shut down.
	 */
	protected int status;
    private MTFactory mtf;

	/**
	 * This is the simplest constructor.
	 */
	public MultiTaskScheduler() throws RemoteException {
		// This constructor leaves config and mtf null, so methods that use them will fail on such
		// an instance.
		super(ServiceManager.getSuggestedRemotePort());
	}

	/**
	 * This constructor is used to load an existing MultiTaskScheduler 
	 * for previous execution, or using the loaded static  variable to
	 * construct a default MultiTaskScheduler
	 * instance.
	 */
	public MultiTaskScheduler(Configuration config, 
                              MTFactory mtf) throws RemoteException {
		super(ServiceManager.getSuggestedRemotePort());
		status = 1;
		this.config = config;

    PropertyDB propDB = config.get();
    // The enabled state is restored from the stored configuration, defaulting to true.
    isEnabled = propDB.getBoolean(null, START_ENABLED, true);

    this.mtf = mtf;
  }

  /**
   * Execute all tasks immediately.
   * 
   * @return true if all the task is success. false if any of the task
   *         failed.
   * 
   */
  public synchronized boolean execute() throws RemoteException {
    trace(4, "execute the tasks immediately");

    // Every task is tried even after one fails; the result only reports whether any failed.
    Enumeration enu = hash.keys();

    boolean isExecuteOK = true;
    while (enu.hasMoreElements()) {
      String category = (String)enu.nextElement();

      HashEntry entry = (HashEntry)hash.get(category);
      trace(7, "request to excute the task " + category);
      try {
        scheduler.execute(entry.task);
      } catch (FailedOperationException ex) {
        trace(7, "failed to execute task: " + category);

        isExecuteOK = false;
      }
    }

    return isExecuteOK;
  }

  /**
   * Execute one task immediately.
   * 
   * @return true if the task is successful.
   * 
   */
  public synchronized boolean execute(String category) throws RemoteException {
    HashEntry entry = (HashEntry)hash.get(category);
    boolean isExecuteOK = true;

    if (entry != null) {
      trace(4, "execute the task \"" + category + "\" immediately");

      try {
        scheduler.execute(entry.task);
      } catch (FailedOperationException ex) {
        trace(7, "failed to execute the task " + category);

        isExecuteOK = false;
      }
    } else { // the category does not exist
      // An unknown category gets a new task run once right away, but it is not added to the table.
      trace(4, "execute the task \"" + category + "\" immediately: " + "no task created yet.");
      RecurringSchedule schedule = new OneTimeSchedule(System.currentTimeMillis());
    	// Throws NullPointerException when no factory was given.
    	TimedTask task = mtf.createAbortable(category);

      try {
        scheduler.schedule(task, schedule, this);
      } catch (FailedOperationException ex) {
        trace(4, "failed to schedule the task " + category);

        isExecuteOK = false;
      }
    }

		return isExecuteOK;
	}

  /**
   * Check if any of the tasks is being executed.
   * 
   * @return true if any of the task is executing. false if none of the
   *         tasks is executing.
   * 
   */
  public synchronized boolean isExecuting() throws RemoteException {
    Enumeration enu = hash.elements();

    while (enu.hasMoreElements()) {
      HashEntry entry = (HashEntry)enu.nextElement();
      if (scheduler.isExecuting(entry.task)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Check if one task is being executed.
   * 
   * @return true if the task is executing. false if none of the category
   *         of task is executing.
   * 
   */
  public synchronized boolean isExecuting(String category)
      throws RemoteException {
    HashEntry entry = (HashEntry)hash.get(category);

    return (entry != null) && scheduler.isExecuting(entry.task);
  }

  /**
   * Abort all of the tasks. Stops at the first abort that fails, so
   * the remaining tasks are not aborted.
   * 
   * @return true if all the tasks are aborted. false if any one of
   *         the abort failed.
   */
  public synchronized boolean abort() throws RemoteException {
    Enumeration enu = hash.elements();
    trace(7, "abort all the tasks: " + getCategories());

    while (enu.hasMoreElements()) {
      HashEntry entry = (HashEntry)enu.nextElement();
      try {
        scheduler.abort(entry.task);
      } catch (FailedOperationException ex) {
        trace(7, "abort exception");

        // Returns at the first failure, leaving later tasks in the table not aborted.
        return false;
      }
    }

    trace(7, "abort all the tasks: " + getCategories()
        + " successfully");

    return true;
	}

  
  /**
   * Abort the task with the given category. If abort failed, does
   * nothing.
   * 
   * @return true if the task is aborted. false if the task is not aborted.
   */
  public synchronized boolean abort(String category) throws RemoteException {
    HashEntry entry = (HashEntry)hash.get(category);

    if (entry == null) {
      return false;
    }

    boolean isAbortOK = true;
    trace(7, "abort task of category: " + category);

    try {
      scheduler.abort(entry.task);
      trace(7, "task of category" + category + ":get aborted");
    } catch (FailedOperationException ex) {
      trace(7, "failed to abort the task" + category);
      isAbortOK = false;
	}

    return isAbortOK;
  }

	private void enableTasks() {
		Enumeration enu = hash.keys();
		while (enu.hasMoreElements()) {
			String category = (String)enu.nextElement();
			HashEntry entry = (HashEntry)hash.get(category);

			try {
				// Failures are only traced, so enabling goes on with the remaining tasks.
				scheduler.schedule(entry.task, entry.schedule, this);
			} catch (FailedOperationException ex) {
				trace(7, "failed to schedule task " + category);
			}
		}
	}

	private void disableTasks() {
		Enumeration enu = hash.keys();
		while (enu.hasMoreElements()) {
			String category = (String)enu.nextElement();
			HashEntry entry = (HashEntry)hash.get(category);

			try {
				scheduler.remove(entry.task);
			} catch (FailedOperationException ex) {
				trace(7, "failed to remove task " + category);
			}
		}
	}

  /**
   * Enable or disable all the tasks.
   */
  public synchronized void enable(boolean state) throws RemoteException {
		trace(4, "enable: " + state);

		// store the change in the config file
		if (state != isEnabled) {
			isEnabled = state;

			PropertyDB propDB = config.get();
			propDB.setBoolean(null, START_ENABLED, isEnabled);
			// Written back at once so the state survives a restart.
			config.set(propDB);
			if (state) {
				enableTasks();
				status = 2;
			} else {
				disableTasks();
				status = 6;
			}
		}
	}

  /**
   * Check if the tasks of this scheduler are enabled.
   * 
   * @return true if the tasks are enabled. false if they are disabled.
   */
  public synchronized boolean isEnabled() {
    return isEnabled;
  }

	/**
	 * Only traces the call.
	 */
	public void preProcess(Abortable task, Object[] args) {
		trace(7, "preprocessing the task " + task);
	}

	/**
	 * Only traces the call.
	 */
	public void postProcess(Abortable task, Object[] args) {
		trace(7, "postprocessing the task " + task);
	}

	/**
	 * Only traces the call.
	 */
	public void exceptionProcess(Abortable task, Object[] args) {
		trace(7, "exception processing for the task " + task);
  }
	
  /**
   * Returns a calendar representing the last end (finish) time for the 
   * specified task. 
   * @return A calendar instance representing that time, or null for an unknown category.
   */
  public synchronized Calendar getLastEndTime(String category) throws RemoteException {
    Calendar cal = Calendar.getInstance();
    HashEntry entry = (HashEntry)hash.get(category);
    if (entry == null) {
      return null;
    }
    // The task's time value is read as milliseconds since the epoch.
    cal.setTime(new Date(entry.task.getLastEndTime()));
    return cal;
  }

  /**
   * Returns a calendar describing the last start time for the specified
   * task. 
   * @return A calendar instance reprenset that time, or null for an unknown category.
   */
  public synchronized Calendar getLastStartTime(String category) throws RemoteException {
      HashEntry entry = (HashEntry)hash.get(category);
      if (entry == null) {
        return null;
      }
      Calendar cal = Calendar.getInstance();
      cal.setTime(new Date(entry.task.getLastStartTime()));
      return cal;
  }

  public synchronized Calendar getNextStartTime(String category) throws RemoteException {
    HashEntry entry = (HashEntry)hash.get(category);
    if (entry == null) {
      return null;
    }

    try {
      return entry.schedule.getNextTime(null);
    } catch (ScheduleNotActiveException ex) {
      Calendar cal = Calendar.getInstance();
      // A schedule that is not active reports the farthest representable time as its next start.
      cal.setTime(new Date(Long.MAX_VALUE));
      return cal;
    }
  }

  /**
   * Returns the recurring schedule for the specified task, or null for an unknown category.
   */
  public synchronized RecurringSchedule getSchedule(String category) throws RemoteException {
    HashEntry entry = (HashEntry)hash.get(category);

		return (entry == null) ? null : entry.schedule;
	}

  /**
   * This method does two things:
   * 1. Change the task schedule with the new one, or create a new task
   *    with the category.
   * 2. Store the new schedule in the property database (only a
   *    DailySchedule has a stored form).
   * 
   * @return true if both actions succeed. false if any one of them fails.
   * 
   */
  public synchronized boolean setSchedule(String category,
    RecurringSchedule schedule) throws RemoteException {

    trace(4, "update the task " + category + " with new schedule:" + schedule);

    HashEntry entry = (HashEntry)hash.get(category);
    boolean isSetScheduleFine = true;
    if (entry != null) {
      // The new schedule is kept in the entry even if rescheduling then fails.
      entry.schedule = schedule;

      try {
        // While disabled the schedule is only kept; enable(true) hands it to the scheduler.
        if (isEnabled) {
          scheduler.schedule(entry.task, schedule, this);
        }
      } catch (FailedOperationException ex) {
        trace(7, "failed to update task " + category
                 + " with" + " new schedule " + schedule);
        isSetScheduleFine = false;
      }
    } else {
        // A category not in the table can only be created by the factory; without it nothing
        // changes.
        if (this.mtf == null) {
            return false;
        }
        TimedTask task = mtf.createAbortable(category);
      entry = new HashEntry(schedule, task);
      // The task stays in the table even if scheduling it fails.
      hash.put(category, entry);

      try {
        if (isEnabled) {
          scheduler.schedule(task, schedule, this);
        }
      } catch (FailedOperationException ex) {
        trace(7, "failed to schedule a new task with schedule " + schedule);
        isSetScheduleFine = false;
      }
    }

    // store the schedule in property database
    if (isSetScheduleFine) {
      PropertyDB rootDB = config.get();
      PropertyDB propdb = rootDB.getSubkeyDB(SCHEDULE);
      // Only a DailySchedule has a stored form; another kind only drops the category's old one.
      PropertyDB subkeyDB = (schedule instanceof DailySchedule)
          ? ((DailySchedule)schedule).toPropertyDB(category) : null;
      // entry is never null here, having been set in both branches, so the old subkey is always
      // removed first.
      if (entry == null) {
        // add schedule to the file
        propdb.addSubkey(subkeyDB);
      } else {
        // remove the category, add schedule
        propdb.removeSubkey(category);
        if (subkeyDB != null) {
          propdb.addSubkey(subkeyDB);
        }
      }

      config.set(rootDB);
    }

    return isSetScheduleFine;
  }

  /**
   * This method does two things:
   * 1. remove a task from all the tasks
   * 2. remove the task from the property database.
   * 
   * @return true if both actions succeed. false if any one of them fails.
   * 
   */
  public synchronized boolean removeTask(String category)
      throws RemoteException {
    boolean isRemoved = true;
    HashEntry entry = (HashEntry)hash.get(category);

    if (entry == null) {
      trace(7, "the task " + category + " is not there");
      isRemoved = false;
    } else {
      // The entry leaves the table only once the scheduler has removed the task.
      try {
        scheduler.remove(entry.task);
        hash.remove(category);
      } catch (FailedOperationException ex) {
        trace(7, "the task " + category + " failed to be removed");
        isRemoved = false;
      }
    }

    if (isRemoved) {
      // store the change in the config file
      PropertyDB propDB = config.get();
      // The stored schedule is addressed by a dotted path under SCHEDULE.
      propDB.removeSubkey(SCHEDULE + "." + category);
      config.set(propDB);
    }

    return isRemoved;
  }

	/**
	 * Returns all of the defined categories in a vector, by iterating 
	 * over the task table. 
	 */
	public synchronized Vector getCategories() throws RemoteException {
		Vector v = new Vector();
		Enumeration enu = hash.keys();
		while (enu.hasMoreElements()) {
			v.addElement(enu.nextElement());
		}

		return v;
	}

	/**
	 * Sets the Tracer instance.
	 *
	 * @param tracer The Tracer instance to be set.
	 */
	public void setTracer(Tracer tracer) {
		this.tracer = tracer;
	}

	/**
	 * This convenience method verifies if the Tracer instance is available
	 * and then trace the message that is passed as a parameter.
	 *
	 * @param severity Severity of the trace message.
	 * @param msg      The associated message string.
	 */
	public void trace(int severity, String msg) {
		if (tracer != null) {
			tracer.trace(severity, msg);
		}
	}

	public synchronized void shutdown() {
		trace(4, "shut down: received");
		status = 5;

		trace(4, "shutdown: Shutdown complete.");

    HashEntry entry = null;
    Enumeration enu = hash.keys();

    while (enu.hasMoreElements()) {
      String category = (String)enu.nextElement();

      entry = (HashEntry)hash.get(category);
      // Removing through the table while its key enumeration is open is allowed for Hashtable
      // enumerations, which are not fail-fast.
      hash.remove(category);

      try {
        scheduler.remove(entry.task);
      } catch (FailedOperationException ex) {
        trace(4, "the task " + category + " failed to be removed");
      }
    }
  }

		/**
		 * A hashtable entry to store a category of tasks.
		 */
		protected static class HashEntry {
			/**
			 * Both fields are changed in place by setSchedule.
			 */
			RecurringSchedule schedule;
			TimedTask task;

			/**
			 * Constructor, sets the schedule and the
			 * task in this pair.
			 * @param schedule A recurring schedule for the supplied task.
			 * @param task The task to do the job in a schedule.
			 */
			public HashEntry(RecurringSchedule schedule, TimedTask task){
				this.schedule = schedule;
				this.task = task;
			}

			public TimedTask getTask() {
				return task;
			}
		}
}
