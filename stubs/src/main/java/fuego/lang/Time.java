// Stand-in for the host's time value: an immutable point in time in milliseconds.
package fuego.lang;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.Date;

public class Time {

    private static final DateTimeFormatter DATE_TIME = strict("uuuu-MM-dd HH:mm:ss");
    private static final DateTimeFormatter ISO_DATE_TIME = strict("uuuu-MM-dd'T'HH:mm:ss");
    private static final DateTimeFormatter DATE_MINUTES = strict("uuuu-MM-dd HH:mm");
    private static final DateTimeFormatter DATE = strict("uuuu-MM-dd");

    private final long millis;

    private Time(long millis) {
        this.millis = millis;
    }

    public static Time now() {
        return new Time(System.currentTimeMillis());
    }

    public static Time valueOf(Date date) {
        if (date == null) {
            return null;
        }
        return new Time(date.getTime());
    }

    public static Time valueOf(String text) {
        if (text == null) {
            return null;
        }
        for (DateTimeFormatter format : new DateTimeFormatter[] {DATE_TIME, ISO_DATE_TIME, DATE_MINUTES}) {
            try {
                return of(LocalDateTime.parse(text, format));
            } catch (DateTimeParseException e) {
                // try the next format
            }
        }
        try {
            return of(LocalDate.parse(text, DATE).atStartOfDay());
        } catch (DateTimeParseException e) {
            throw new FormatException("Not a valid time: [" + text + "]; expected yyyy-MM-dd HH:mm:ss,"
                    + " yyyy-MM-dd'T'HH:mm:ss, yyyy-MM-dd HH:mm or yyyy-MM-dd");
        }
    }

    /** Elapsed milliseconds from other to this. */
    public long sub(Time other) {
        return millis - other.millis;
    }

    @Override
    public String toString() {
        return DATE_TIME.format(Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()));
    }

    private static Time of(LocalDateTime dateTime) {
        return new Time(dateTime.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
    }

    private static DateTimeFormatter strict(String pattern) {
        return DateTimeFormatter.ofPattern(pattern).withResolverStyle(ResolverStyle.STRICT);
    }
}
