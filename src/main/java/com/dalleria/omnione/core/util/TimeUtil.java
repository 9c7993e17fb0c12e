package com.dalleria.omnione.core.util;

import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Date;

/**
 * Date-time text of the DID documents: ISO-8601 in UTC to the second, e.g. "2024-01-31T09:30:00Z".
 */
public class TimeUtil {

    public String dateToString(Date date) {
        return format(date.toInstant());
    }

    /** @return the text of now plus {@code days} days */
    public String setExpiresDayFromCurrent(int days) {
        // Days are fixed 86,400-second spans in UTC; negative days give a time in the past.
        return format(Instant.now().plus(days, ChronoUnit.DAYS));
    }

    private String format(Instant instant) {
        // Truncation drops the fraction, so ISO_INSTANT prints none: 09:30:00.750Z becomes
        // 09:30:00Z.
        return DateTimeFormatter.ISO_INSTANT.format(instant.truncatedTo(ChronoUnit.SECONDS));
    }
}
