/*
 * Stand-in for the draft JCR API that the publish code is written against (no registry serves
 * this draft): called members only. The in-memory repository in com.ibm.icm.jcr.memory
 * implements it.
 */
package javax.jcr;

import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.GregorianCalendar;

/** A date value, written in ISO 8601 form with milliseconds and offset. */
public class DateValue implements Value {

    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");

    private final String _text;

    public DateValue(Calendar date) {
        GregorianCalendar calendar = new GregorianCalendar(date.getTimeZone());
        calendar.setTimeInMillis(date.getTimeInMillis());
        _text = calendar.toZonedDateTime().format(FORMAT);
    }

    public String getString() {
        return _text;
    }
}
