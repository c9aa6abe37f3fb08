/*
 * Collects named integer counters (running sums, minimums and maximums) and millisecond timers in
 * memory, and on flush writes them as a sorted, aligned text report to a file. The recording
 * methods do nothing until a filename is set, so an instance built without one records nothing.
 * Each timer name owns an array of cells: slot 0 accumulates totals, and the other slots track
 * instances that are running at the same time. startTimer hands out the slot id that stopTimer
 * must be given back. The public recording and flush methods are synchronized on the instance.
 */
package com.hp.sanmgr.cs.util;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Metrics {
  private String m_filename = null;
  /**
   * Set by the counter methods and cleared by reset and flush; finalize flushes only while it is
   * true.
   */
  private boolean m_dirty;

  private Hashtable/*<String,Integer>*/ m_metrics;
  /**
   * Each timer name maps to its array of cells; the array is allocated on the first startTimer for
   * that name.
   */
  private Hashtable/*<String,TimerCell[]>*/ m_timers;
  /**
   * Holds the array length fixed when the timer was created, so a later setMaxInstances does not
   * change existing timers.
   */
  private Hashtable/*<String,Integer>*/ m_timerLimits;
  /**
   * Holds the number of instances of each timer that are started and not yet stopped; flush
   * reports it when it is above zero.
   */
  private Hashtable/*<String,Integer>*/ m_timerCounts;
  private int m_maxInstances;

  /**
   * A startTime of 0 marks a free slot; in slot 0 only total, lo, hi and count are used, as the
   * aggregate for the name.
   */
  class TimerCell {
    public long startTime;
    public long total;
    public long lo;
    public long hi;
    public long count;
  }


  public Metrics () {
    reset();
    // With 200 instances, slot 0 is reserved for totals, so at most 199 instances of one timer can
    // run at once.
    setMaxInstances(200);
  }

  public Metrics (String filename) {
    this();
    setFilename(filename);
  }

  /**
   * Replaces all four tables with new ones, dropping every counter and timer; the filename and the
   * instance limit are kept.
   */
  public synchronized void reset() {
    m_dirty = false;
    m_metrics = new Hashtable/*<String,Integer>*/(200);
    m_timers = new Hashtable/*<String,TimerCell[]>*/(200);
    m_timerLimits = new Hashtable/*<String,Integer>*/(200);
    m_timerCounts = new Hashtable/*<String,Integer>*/(200);
  }

  public synchronized void setFilename (String filename) {
    if(filename != null) {
      m_filename = new String(filename);
    }
  }

  public synchronized void setMaxInstances (int max) {
    m_maxInstances = max;
  }

  /**
   * A missing counter starts at 0, so adding 5 and then -2 leaves 3.
   */
  public synchronized void addToCounter(String counterName, int value){
    if(m_filename == null)
      return;

    Integer n = (Integer)m_metrics.get(counterName);
    if(n == null)
      n = new Integer(0);
    n = new Integer(n.intValue() + value);
    m_metrics.put(counterName, n);

    m_dirty = true;
  }

  public synchronized void loWater(String counterName, int value){
    if(m_filename == null)
      return;

    Integer n = (Integer)m_metrics.get(counterName);
    // The first value of a missing counter is always recorded.
    if(n == null || value < n.intValue()) {
      n = new Integer(value);
      m_metrics.put(counterName, n);
    }

    m_dirty = true;
  }

  /**
   * The dirty flag is set even when the value is not a new maximum.
   */
  public synchronized void hiWater(String counterName, int value){
    if(m_filename == null)
      return;

    Integer n = (Integer)m_metrics.get(counterName);
    if(n == null || value > n.intValue()) {
      n = new Integer(value);
      m_metrics.put(counterName, n);
    }

    m_dirty = true;
  }

  /**
   * Returns -1 when no filename is set or every slot is busy; stopTimer ignores negative ids, so
   * such a start is never timed.
   */
  public synchronized int startTimer(String timerName){
    if(m_filename == null)
      return -1;

    TimerCell[] t = (TimerCell[])m_timers.get(timerName);
    if(t == null) {
      t = new TimerCell[m_maxInstances];
      for(int i=0; i<m_maxInstances; i++)
	t[i] = new TimerCell();
      m_timers.put(timerName, t);
      m_timerLimits.put(timerName, new Integer(m_maxInstances));
      m_timerCounts.put(timerName, new Integer(0));
    }

    Integer iT = (Integer)m_timerLimits.get(timerName);
    int limit = iT;

    // slot 0 holds the totals, running instances use slots 1..limit-1
    for(int i=1; i<limit; i++) {
      // The lowest free slot is taken; for example, with slots 1 and 2 running, the next start
      // gets 3.
      if(t[i].startTime == 0) {
	t[i].startTime = System.currentTimeMillis();

	// increment the global count of running instances
	iT = (Integer)m_timerCounts.get(timerName);
	m_timerCounts.put(timerName, new Integer(iT.intValue() + 1));

	return i;
      }
    }
    return -1;
  }

  public synchronized void stopTimer(String timerName, int id){
    if(id < 0)
      return;

    TimerCell[] t = (TimerCell[])m_timers.get(timerName);
    if(t == null)
      return;

    // A slot that is already stopped is ignored, so stopping the same id twice counts only once.
    if(t[id].startTime == 0)
      return;

    // For example, a start at 1000 ms and a stop at 1250 ms add 250 to the total and 1 to the
    // count.
    long delta = System.currentTimeMillis() - t[id].startTime;
    t[id].startTime = 0;
    t[0].total += delta;
    t[0].count += 1;

    Integer iT = (Integer)m_timerCounts.get(timerName);
    m_timerCounts.put(timerName, new Integer(iT.intValue() - 1));
    
    if(delta > t[0].hi)
      t[0].hi = delta;
    // The first sample (count 1) sets lo, even at 0 ms; later ones only lower it.
    if((delta < t[0].lo) || (t[0].count == 1))
      t[0].lo = delta;
  }

  /**
   * Each call rewrites the whole file with the current values; if the file cannot be opened, the
   * exception is printed and the process exits with status 1.
   */
  public synchronized void flush(){
    if(m_filename == null)
      return;

    PrintWriter out= null;
    try {
      out = new PrintWriter(new FileWriter(m_filename));
    } catch(Throwable e) {
      System.out.println(e);
      System.exit(1);
    }

    out.println("===[ Metrics ]===");
    Enumeration en = m_metrics.keys();
    Vector nameList = new Vector(100);
    while(en.hasMoreElements())
      nameList.addElement(en.nextElement());
    // An empty list passes -1 as the upper bound, so qsort returns at once.
    qsort(nameList, 0, nameList.size()-1);

    int m;
    int max = 0;
    for(int n=0; n<nameList.size(); n++) {
      m = ((String)nameList.elementAt(n)).length();
      if(m > max)
	max = m;
    }
    for(int n=0; n<nameList.size(); n++) {
      String name = (String)nameList.elementAt(n);
      Integer value = (Integer)m_metrics.get(name);
      // Left padding right-aligns the names: with the names a and abc, the lines start "  a: " and
      // "abc: ".
      for(int i=0; i<(max-name.length()); i++)
	out.print(" ");
      out.println(name+": "+toCommaString(value.longValue()));
    }

    out.println("");
    out.println("===[ Timers ]===");

    en = m_timers.keys();
    nameList = new Vector(100);
    while(en.hasMoreElements())
      nameList.addElement(en.nextElement());
    qsort(nameList, 0, nameList.size()-1);
    max = 0;
    for(int n=0; n<nameList.size(); n++) {
      m = ((String)nameList.elementAt(n)).length();
      if(m > max)
	max = m;
    }
    for(int n=0; n<nameList.size(); n++) {
      String name = (String)nameList.elementAt(n);
      TimerCell[] t = (TimerCell[])m_timers.get(name);
      for(int i=0; i<(max-name.length()); i++)
	out.print(" ");
      out.print(name+": ");
      out.print(toCommaString(t[0].total)+" ms");
      out.print(", count="+toCommaString(t[0].count));
      out.print(", hi="+toCommaString(t[0].hi)+"ms");
      out.print(", lo="+toCommaString(t[0].lo)+"ms");
      // A timer that was started but never stopped has count 0, which is treated as 1, so avg
      // prints 0 rather than dividing by zero.
      long count = (t[0].count==0)?1:t[0].count;
      out.print(", avg="+toCommaString(t[0].total/count)+"ms");
      Integer iT = (Integer)m_timerCounts.get(name);
      if(iT.intValue() > 0)
	out.print(", *** "+iT.intValue()+" still running");
      out.println();
    }
    out.close();
    m_dirty = false;

  }

  /**
   * Groups digits by recursion on number / 1000: 1234567 gives "1,234" + ",567", and -1234 gives
   * "-1" + ",234".
   */
  private String toCommaString(long number) {
    if(Math.abs(number) < 1000)
      return Long.toString(number);
    String s = toCommaString(number / 1000);
    // The absolute value keeps the minus sign out of each group; the sign comes only from the
    // leading group.
    String r = Long.toString(Math.abs(number) % 1000);
    while(r.length() < 3)
      r = "0"+r;
    s = s + ","+r;
    return s;
  }

  /**
   * Sorts the elements between the two indexes, inclusive, in place by partitioning them around
   * the middle element and recursing on both sides. Every element must be a String.
   */
  protected static void qsort( Vector key, int maxLo, int maxHi ) 
  {
    int lo = maxLo;
    int hi = maxHi;

    if( lo >= hi ) return;

    // pick pivot
    String mid = (String)key.elementAt( (lo + hi) / 2 );

    // Split into two
    while( lo<=hi ) 
      {
        while( ((String)key.elementAt( lo )).compareTo( mid ) < 0 ) ++lo;
        while( ((String)key.elementAt( hi )).compareTo( mid ) > 0 ) --hi;

	if( lo <= hi ) 
          {
            // swap
            String t  = (String)key.elementAt( lo );
            key.setElementAt(key.elementAt(hi), lo);
            key.setElementAt(t, hi);
            ++lo;
            --hi;
          }
      }

    // recursively process
    if( maxLo < hi ) qsort( key, maxLo, hi );
    if( lo < maxHi ) qsort( key, lo, maxHi );
  }

  /**
   * Writes out anything recorded since the last flush when the instance is finalized.
   */
  protected void finalize() throws Throwable {
    System.out.println("finalize()");
    if(m_dirty)
      flush();
  }

}
