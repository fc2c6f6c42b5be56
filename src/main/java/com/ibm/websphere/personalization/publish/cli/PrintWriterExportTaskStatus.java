/*
 * Records the lifecycle of an export task and prints each change as one localized line on a
 * PrintStream. The taskStarted, taskMessage, taskCompleted, taskFailed and taskCancelled callbacks
 * each update the stored state, replace the latest message, and then print a bundle string filled
 * with the event time and that message rendered in the chosen locale. The getters let a poller
 * read the same state. The callbacks rely on the stream and bundle set by the four-argument
 * constructor, because the no-argument constructor leaves both null.
 */
package com.ibm.websphere.personalization.publish.cli;

import com.ibm.websphere.personalization.publish.PublishMessage;
import com.ibm.websphere.personalization.publish.PublishMessages;
import com.ibm.websphere.personalization.publish.task.IModifiableExportTaskStatus;
import com.ibm.websphere.personalization.publish.task.IUserInfo;
import com.ibm.websphere.personalization.publish.task.PublishTaskState;

import java.io.PrintStream;
import java.util.Date;
import java.util.Locale;

/**
 * This class is used to publish export task status
 * to a print stream.
 */
public class PrintWriterExportTaskStatus implements IModifiableExportTaskStatus
{	
   /**
    * The generated task id
    */
   private String _taskId = null;

   /**
    * Starts as SOURCE_NOT_STARTED and changes only through the callbacks; taskMessage never
    * changes it.
    */
   private PublishTaskState _status = PublishTaskState.SOURCE_NOT_STARTED;

   /**
    * the start time
    */
   private Date _startTime = null;

   /**
    * The finish time
    */
   private Date _finishTime = null;

   private IUserInfo _user = null;

   private PublishMessages _bundle = null;

   /**
    * The message it was completed/failed/cancelled with
    */
   private PublishMessage _message = null;

   /**
    * Receives every status line and any failure stack trace; the full constructor rejects a null
    * stream.
    */
   private PrintStream _output = null;

   /**
    * Used both to load the bundle and to render the stored message for printing, so printed lines
    * use one language.
    */
   private Locale _locale = null;


   /**
    * Create the status with the supplied parmeters.
    */
   public PrintWriterExportTaskStatus(
   	String taskId,
   	IUserInfo userInfo,
    PrintStream output,
    Locale locale)
   {
      if ( output == null )
         throw new IllegalArgumentException("Must specify a PrintStream");
      
      // A null locale falls back to the JVM default, so rendering never runs without a locale.
      _locale = locale;
      if ( _locale == null )
      {
      	_locale = Locale.getDefault();
      }
      _output = output;
      // The bundle is built after the fallback, so it uses the resolved locale.
      _bundle = new PublishMessages(_locale);

      _user = userInfo;
      _taskId = taskId;
   }

   public PrintWriterExportTaskStatus()
   {
   }

   public String getTaskId()
   {
      return _taskId;
   }

   public PublishTaskState getStatus()
   {
      return _status;
   }

   public Date getStartTime()
   {
      // Before taskStarted runs, this reads as the epoch, Date(0), instead of null, while
      // getFinishTime stays null until a terminal callback runs.
      if ( _startTime == null )
         return new Date(0);
         
   	   return _startTime;
   }

   public IUserInfo getUserInfo()
   {
   	return _user;
   }

   public Date getFinishTime()
   {
      return _finishTime;
   }

   /**
    * Return the current status message rendered with the specified Locale,
    * or an empty string if there is none.
    */
   public String getStatusMessage(Locale locale)
   {
   	  return (_message != null) ? _message.getMessage(locale) : "";
   }
   
   protected void setStatusMessage(PublishMessage statusMessage)
   {
   	  _message = statusMessage;
   }

   public void taskCancelled(Date statusTime, PublishMessage message)
   {
   	  _status = PublishTaskState.SOURCE_CANCELLED;
   	  _finishTime = statusTime;
   	  setStatusMessage(message);
   	  // Printing comes after setStatusMessage so that getStatusMessage renders the new message;
   	  // statusTime must be non-null because toString is called on it.
   	  _output.println(_bundle.getString("publish.pznload.status.cancelled_SS", 
   	  	new Object[] { statusTime.toString(), getStatusMessage(_locale) } ));
   }

   public void taskCompleted(Date statusTime, PublishMessage message)
   {
   	   _status = PublishTaskState.SOURCE_COMPLETED;
   	   _finishTime = statusTime;
   	   setStatusMessage(message);

   	   _output.println(_bundle.getString("publish.pznload.status.completed_SS", 
   	  	new Object[] { statusTime.toString(), getStatusMessage(_locale) } ));
   }
   
   public void taskFailed(Date statusTime, PublishMessage message)
   {
   	   _status = PublishTaskState.SOURCE_FAILED;
   	   _finishTime = statusTime;
   	   setStatusMessage(message);
   	   _output.println(_bundle.getString("publish.pznload.status.failed_SS", 
   	  	new Object[] { statusTime.toString(), getStatusMessage(_locale) } ));
   	  	
   	  	// The message must be non-null here because getException is called on it directly, and any
   	  	// attached stack trace goes to the same stream right after the failure line.
   	  	if ( message.getException() != null )
   	  	{
   	  		message.getException().printStackTrace(_output);
   	  	}
   }
   
   public void taskStarted(Date statusTime, PublishMessage message)
   {
   	    _status = PublishTaskState.SOURCE_RUNNING;
   	    // Only taskStarted sets the start time; the terminal callbacks set the finish time
   	    // instead.
   	    _startTime = statusTime;
  	    setStatusMessage(message);
   	   _output.println(_bundle.getString("publish.pznload.status.started_SS", 
   	  	new Object[] { statusTime.toString(), getStatusMessage(_locale) } ));
   }

   public void taskMessage(Date statusTime, PublishMessage message)
   {
   	   // Replaces the stored message without touching state or times, so later getStatusMessage
   	   // calls return this text.
   	   setStatusMessage(message);
   	   _output.println(_bundle.getString("publish.pznload.status.message_SS", 
   	  	new Object[] { statusTime.toString(), getStatusMessage(_locale) } ));
   }
}
