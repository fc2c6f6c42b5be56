/*
 * Writes publish task status and task info as an XML fragment to a Writer supplied by the caller,
 * which it neither flushes nor closes. Writing a status emits the task id, status message, start
 * time and optional finish time, then nests the task info through the second write, so a task
 * element always holds exactly one taskinfo element. Null inputs become empty task or taskinfo
 * elements, and text values pass through escape.
 */
package com.ibm.websphere.personalization.publish.command;

import com.ibm.websphere.personalization.publish.task.IPublishTaskInfo;
import com.ibm.websphere.personalization.publish.task.IPublishTaskStatus;

import java.io.IOException;
import java.io.Writer;
import java.util.Date;

public class ObjectXmlOutput {
    private static final String COPYRIGHT =
        "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, "
        + "(C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. "
        + "US Government Users Restricted Rights - Use, "
        + "duplication or disclosure restricted by GSA ADP "
        + "Schedule Contract with IBM Corp.";
    
    private Writer _out = null;
    
    public ObjectXmlOutput(Writer out) {
        _out = out;
    }
    
    public void write(IPublishTaskStatus ts) throws IOException {
        if (ts!=null) {
            _out.write("<task><taskid>");
            _out.write(escape(ts.getTaskId()));
            _out.write("</taskid>");
            _out.write("<status><message>");
            // getStatus must return non-null, since toString is called on it directly.
            _out.write(escape(ts.getStatus().toString()));
            _out.write("</message><starttime>");
            
            Date startTime = ts.getStartTime();
            // A missing start time is written as the epoch Date, so starttime is never empty. Date
            // text contains no markup characters, so it is not escaped.
            _out.write((startTime==null)?
                    (new Date(0)).toString():
                    startTime.toString());
            _out.write("</starttime>");

            Date finishTime = ts.getFinishTime();
            // An unfinished task has no finishtime element at all.
            if (finishTime!=null) {
                _out.write("<finishtime>");
                _out.write(finishTime.toString());
                _out.write("</finishtime>");
            }
            _out.write("</status>");
            
            write(ts.getTaskInfo());
            
            _out.write("</task>");
        } else
            _out.write("<task/>");
    }

    public void write(IPublishTaskInfo ti) throws IOException {
        if (ti!=null) {
            _out.write("<taskinfo><publishtarget>");
            String publishTargetPath = ti.getPublishTargetPath();
            // A null target still writes an empty publishtarget element.
            _out.write((publishTargetPath!=null)?escape(publishTargetPath):"");
            _out.write("</publishtarget>");
            String[] sourcePaths = ti.getSourcePaths();
            if (sourcePaths!=null) {
                for (int i=0; i<sourcePaths.length; i++) {
                    // Null and blank paths are skipped, so the array {"/a", " ", null} yields one
                    // sourcepath element.
                    if (sourcePaths[i]!=null && sourcePaths[i].trim().length()>0) {
                        _out.write("<sourcepath>");
                        _out.write(escape(sourcePaths[i]));
                        _out.write("</sourcepath>");
                    }
                }
            }
            _out.write("</taskinfo>");
        } else
            _out.write("<taskinfo/>");
    }

    // escapes markup characters so values cannot break the XML structure
    static String escape(String value) {
        if (value==null)
            return null;
        // For example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
        StringBuffer sb = new StringBuffer(value.length());
        for (int i=0; i<value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
