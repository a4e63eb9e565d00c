/*
 * Splits a timestamp into local year, month, day, weekday, hour and minute through one shared
 * Calendar. It then formats those fields as day.month, hh:mm or weekday,day text, adding the year
 * only when it differs from the year at class load. With the russian setting on, weekdays count
 * from Monday, otherwise from Sunday, and weekStart follows the same rule.
 */
import java.util.Calendar;
import java.util.Date;

public class DateTime
{
    static final Calendar    calendar = Calendar.getInstance();
    /**
     * Must stay below calendar: static initializers run in textual order, and this constructor
     * call reads calendar.
     */
    static final int         baseYear = new DateTime().year;
    int                      year, month, day, weekday, hour, minute;
    
    static final long        MILLIS_PER_DAY = 86400000;

    /**
     * The UTC day number that starts the week holding day, so any two keys are a multiple of 7
     * apart. Day 0, 1 January 1970, was a Thursday: weekday 3 from Monday, 4 from Sunday.
     */
    static long weekStart(long day) {
        // With russian on, day 10 gives 10 - (13 % 7) = 4. With it off, day 10 gives 10 - (14 % 7)
        // = 10, because day 10 is itself the first day of its week.
        return day - (day + (LocalizedStrings.instance.russian ? 3 : 4)) % 7;
    }

    static final String padTwo(int value) { 
        // Expects a value of 0 or more. 7 becomes "07" by appending the digit character after "0",
        // while 12 stays "12".
        return value < 10 
            ? new StringBuffer().append("0").append((char)('0'+value)).toString() 
            : Integer.toString(value); 
    }

    public String toString() { 
        StringBuffer buf = new StringBuffer();
        return buf.toString(); 
    }

    public void appendDateTime(StringBuffer buf) 
    {
        appendDate(buf);
        buf.append(' ');
        appendTime(buf);
    }

    public void appendWeekdayDay(StringBuffer buf) 
    { 
        buf.append(LocalizedStrings.instance.weekdayNames[weekday]);
        buf.append(',');
        buf.append(padTwo(day));
    }

    public String formatMonthYear()
    {
        StringBuffer buf = new StringBuffer();
        appendMonthYear(buf);
        return buf.toString();
    }
  
    public void appendMonthYear(StringBuffer buf) 
    { 
        buf.append(LocalizedStrings.instance.monthNames[month]);
        // The year is shown only when it differs from the current one
        if (baseYear != year) { 
            buf.append('.'); 
            buf.append(year); 
        }
    }

    public String formatDate()
    {
        StringBuffer buf = new StringBuffer();
        appendDate(buf);
        return buf.toString();
    }

    public void appendDate(StringBuffer buf) 
    { 
        buf.append(padTwo(day)); 
        buf.append('.');
        appendMonthYear(buf);
    }

    public String formatTime()
    {
        StringBuffer buf = new StringBuffer();
        appendTime(buf);
        return buf.toString();
    }

    public void appendTime(StringBuffer buf) 
    { 
        buf.append(padTwo(hour));
        buf.append(':');
        buf.append(padTwo(minute));
    }

    public DateTime(long timestampMsec) { 
        this(new Date(timestampMsec));
    }

    public DateTime() { 
        this(new Date());
    }

    public DateTime(Date date) { 
        calendar.setTime(date);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH); 
        day = calendar.get(Calendar.DATE);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so this yields 0 for Sunday. Because &&
        // short-circuits, the decrement below runs only when russian is set, turning Monday into 0
        // and Sunday into 6.
        weekday = calendar.get(Calendar.DAY_OF_WEEK)-1;
        // Weeks starting on Monday: shift Sunday to the end
        if (LocalizedStrings.instance.russian && --weekday < 0) { 
            weekday = 6;
        }
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
    }
}
