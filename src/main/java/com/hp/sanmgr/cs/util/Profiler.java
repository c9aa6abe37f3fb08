package com.hp.sanmgr.cs.util;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This class gives a small profiling mechanism.
 *
 * A call to the mark method will generate a stack trace.
 * The number of times that stack trace was encountered
 * is saved.   At the end of profiling, dumpResults() is
 * called to write the results to the specified PrintWriter
 */
public class Profiler{
    /**
     * Maps a mark label plus its full stack trace to the number of times that combination was
     * seen.
     */
    HashMap data = new HashMap();
    boolean autoDump = false;
    int howoften =1;
    int counter=0;
    PrintWriter pw = null;
    File f=null;

    /**
     * This constructor leaves pw unset, so dumpResults must reopen the file every time it runs.
     */
    public Profiler(File f){
	this.f=f;
    }

    protected void resetFile(){
	try{
	    // The file is overwritten on each dump, so it only ever holds the latest results.
	    pw = new PrintWriter(new FileWriter(f));
	}catch(Exception e){
	    e.printStackTrace();
	}
    }

    public  Profiler( PrintWriter pw){
	this(false,10,pw);
    }

    public  Profiler(boolean autoDump,int howoften,PrintWriter pw){
	this.autoDump=autoDump;
	this.howoften=howoften;
	this.pw = pw;
    }


    public synchronized void  mark(String s){
	counter++;
	String id = s +"\n"+ getStackTrace();
	Integer i = null;
	if( !data.containsKey(id) ){
	    i = new Integer(0);
	}else {
	    i = (Integer)data.get(id);
	}
	int ii = i.intValue()+1;
	data.put(id,new Integer(ii));

	// With autoDump set, every howoften-th mark writes out the results. howoften must not be 0.
	if( autoDump &&( (counter % howoften) == 0 )){
	    dumpResults();
	}
    }

    public synchronized void  dumpResults(){
	try{
	    if(f!= null){
		resetFile();
	    }

	    Iterator i = data.keySet().iterator();
	    while(i.hasNext()){
		String s = (String)i.next();
		Integer v = (Integer)data.get(s);
		pw.println("Count " + v);
		pw.println(s);
	    }
	    pw.flush();
	    // A writer opened on the file is closed after each dump; the next dump opens it again.
	    if(f!= null){
		pw.close();
	    }
	}catch(Exception e){
	    e.printStackTrace();
	}
    }

    public void mark(){
	mark("Unnamed");
    }


    String getStackTrace(){
	StringWriter sw = new StringWriter();
	PrintWriter pw = new PrintWriter(sw);
	try{
	    // The exception is thrown only to capture the current call stack as text.
	    throw new Exception("Only to create a Stack Trace");
	}catch(Exception e){

	    e.printStackTrace(pw);
	    pw.flush();
	    return  sw.toString();
	}
    }
}
