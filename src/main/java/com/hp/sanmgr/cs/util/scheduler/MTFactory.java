package com.hp.sanmgr.cs.util.scheduler;

/**
 * The interface of MTFactory
 */
public interface MTFactory {
   /**
    * create a TimedTask according to a given instance type 
    */
    TimedTask createAbortable(String className);	
}
