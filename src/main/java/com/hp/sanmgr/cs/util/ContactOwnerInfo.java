/*
 * Holds one contact's name, work, home and pager phones and email as five strings, and turns them
 * to and from one colon-separated token string. setTokenString fills the fields by position and
 * getTokenString joins them back in the same order, while the setters change single fields.
 * readContactOnCall is separate: it fetches the "contact_oncall" string from the "ContactOwner"
 * property database, picking the client or server property server by the framework's type.
 */
package com.hp.sanmgr.cs.util;

import com.hp.jcore.framework.ClientFramework;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.propserver.LocalPropertyServer;
import com.hp.jcore.propserver.PropertyDBIF;
import com.hp.jcore.util.PropertyDB;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.StringTokenizer;

public class ContactOwnerInfo
{
  private String m_sName = "" ;         //  name of person to contact  
  private String m_sPhoneWk = "" ;         //  work phone number 
  private String m_sPhoneHm = "" ;         //  home phone number 
  private String m_sPhonePgr = "" ;        //  pager phone number 
  private String m_sEmail = "" ;         //  email address 
  public ContactOwnerInfo()
  {
  }

  /**
   * A null token leaves every field as the empty string set by its initializer.
   */
  public ContactOwnerInfo(String sToken)
  {
    setTokenString( sToken );
  }

  public void setTokenString(String sToken)
  {
    // Returning before the reset below keeps whatever values the fields already hold.
    if ( sToken == null )
    {
      return;
    }
    // Delimiters are returned as tokens so empty fields can be counted: "A::C" puts C in the home
    // phone, leaving work empty. Every field is replaced, so one the token leaves empty is empty.
    m_sName = m_sPhoneWk = m_sPhoneHm = m_sPhonePgr = m_sEmail = "";
    StringTokenizer parser = new StringTokenizer( sToken, ":", true);

    String tok = "";
    int nPos = 0;

    int tokenCount = parser.countTokens();

    // With delimiters returned as tokens, the count is zero only when sToken is empty, so the else
    // branch runs only for that case.
    if ( tokenCount > 0 )
    {
      while ( parser.hasMoreTokens() )
      {
        tok = parser.nextToken();
        if ( tok.equals( ":" ) )
        {
          // Each colon moves to the next field, so "A:B:C:D:E:F" puts E in the email and sends F
          // to the default case, where it is dropped.
          nPos++;
        }
        else
        switch ( nPos )
        {
          case 0: m_sName = tok;     break;
          case 1: m_sPhoneWk = tok;     break;
          case 2: m_sPhoneHm = tok;     break;
          case 3: m_sPhonePgr = tok;     break;
          case 4: m_sEmail = tok;     break;
          default: /* We've overflowed ... */ break;
        }
      }
    }
    else
    {
      // No tokens, use the whole string as the name
      m_sName = sToken;
    }
  }

  public  String  getName()
  {
    return  m_sName;
  }
  public void setName(String name)
  {
    m_sName = name;
  }

  public String getPhoneWork()
  {
    return m_sPhoneWk;
  }
  public void setPhoneWork(String phoneWork)
  {
    m_sPhoneWk = phoneWork;
  }

  public String getPhoneHome()
  {
    return m_sPhoneHm;
  }
  public void setPhoneHome(String phoneHome)
  {
    m_sPhoneHm = phoneHome;
  }

  public String getPhonePager()
  {
    return m_sPhonePgr;
  }
  public void setPhonePager(String phonePager)
  {
    m_sPhonePgr = phonePager;
  }

  public  String getEmailAddress()
  {
    return m_sEmail;
  }
  public void setEmailAddress(String emailAddress)
  {
    m_sEmail = emailAddress;
  }

  public String getTokenString()
  {
    // Always emits four colons; parsing this back with setTokenString restores the fields only if
    // none of them contains a colon, since one would shift the later fields.
    return m_sName + ":" + m_sPhoneWk + ":" + m_sPhoneHm + ":" + m_sPhonePgr + ":" + m_sEmail;
  }

  /**
   * Synchronized on the class, so concurrent callers read one at a time; returns null if the
   * property server or database is missing, or after an exception is printed to stderr.
   */
  static public synchronized String readContactOnCall( ComponentMgr mgr ) 
  {
    String sSelected = null;
    Object obj = null;
    String sPropSrvName = null;

    // A client framework reads the server's database through getServerDB, and any other framework
    // reads its own through getLocalDB.
    if ( mgr.getFramework() instanceof ClientFramework )
    {
        sPropSrvName = "CLIENT_PROPERTY_SERVER";
        obj = mgr.getInterface( sPropSrvName );
        if ( obj == null )
          return null;
        // Whatever is registered under that name must be a LocalPropertyServer, or the cast throws
        // ClassCastException.
        LocalPropertyServer rps = (LocalPropertyServer)obj;
        try
        {
          PropertyDBIF remoteDB = rps.getServerDB( "ContactOwner" );
          if ( remoteDB == null )
            return null;

          sSelected = remoteDB.getString( null, "contact_oncall");
        }
        catch (RemoteException re)
        {
          System.err.println(re);
        }
        catch (IOException ie)
        {
          System.err.println(ie);
        }
      }
    else
    {
        sPropSrvName = "SERVER_PROPERTY_SERVER";
        obj = mgr.getInterface( sPropSrvName );
        if ( obj == null )
          return null;
        LocalPropertyServer rps = (LocalPropertyServer)obj;
        try
        {
          PropertyDB prpDB = rps.getLocalDB( "ContactOwner" );
          if ( prpDB == null )
            return null;

          sSelected = prpDB.getString( null, "contact_oncall");
        }
        catch (RemoteException re)
        {
          System.err.println(re);
        }
        catch (IOException ie)
        {
          System.err.println(ie);
        }
      }

      return sSelected;
  }

  // ** DEBUG STUFF **
  static public void main( String[] args )
  {
    // The five colon-separated parts fill name, work, home, pager and email in that order.
    ContactOwnerInfo it = new ContactOwnerInfo( "Pat Sample:111-111-1111:222-222-2222:333-333-3333:owner@contact.example" );
    System.out.println( "Owner Info: Name:" + it.getName() +
        " Work:" + it.getPhoneWork() + 
        " Home:" + it.getPhoneHome() +
        " Pager:" + it.getPhonePager() + 
        " Email:" + it.getEmailAddress() );
  }
}
