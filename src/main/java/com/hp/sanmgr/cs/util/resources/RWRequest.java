/*
 * Records the thread that asked for a lock and whether it asked for READ or WRITE; equality looks
 * only at the thread, so a request matches any other request, or the bare Thread, from the same
 * thread.
 */
package com.hp.sanmgr.cs.util.resources;

/**
 Holds a thread's pending read or write lock request.
 */
class
RWRequest
{
  public static final int
    READ = 0,
    WRITE = 1;
  private Thread
		myThread;	
	private int
		myRequest;

  public
  RWRequest(
    Thread thread,
    int request)
  {
    myThread = thread;
		myRequest = request;
  }

	public Thread
	getThread()
	{
		return myThread;
	}
	
	public int
	getRequest()
	{
		return myRequest;
	}
	
  public boolean
  equals(
    Object request)
  {
    if (request instanceof RWRequest)
    {
      RWRequest otherRequest = (RWRequest)request;
      return myThread.equals(otherRequest.myThread);
    }
    else if (request instanceof Thread)
    {
      return myThread.equals(request);
    }
    return false;
  }
	
	public String
	toString()
	{
		// Any request value other than READ, not just WRITE, is described as a write request.
		if (myRequest == READ)
		{
			return myThread.getName() + " requesting a read lock";
		}
		
		return myThread.getName() + " requesting a write lock";
	}
}
