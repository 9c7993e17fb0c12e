/*
 * Converts date strings into differences in seconds from the current clock, and formats
 * millisecond timestamps. Each method builds its own SimpleDateFormat from a pattern read through
 * StringHelper. The expiry methods format the current time with that pattern and parse it back, so
 * the current instant is cut to the pattern's precision before the subtraction. Parse failures are
 * printed and swallowed, which leaves the affected Calendar at the instant getInstance returned.
 */
package com.dalleria.license.validation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateUtil2 {

    // 날자 차이 (초), 비교 날자에 23시간 59분 59초를 더하여 계산
    public long getDateDiffSecond2(String strExpiredDate) {

        String cmpDate = strExpiredDate;
        String curDate = getSimpleStringTimeFormat(System.currentTimeMillis());

        SimpleDateFormat date_format = new SimpleDateFormat( StringHelper.getString(""));
        Calendar cur_cal = Calendar.getInstance();
		Calendar cmp_cal = Calendar.getInstance();
		try {
			cur_cal.setTime( date_format.parse(curDate));
			cmp_cal.setTime( date_format.parse(cmpDate));
			// Example: if the expiry parses to 00:00:00 of a day and now parses to 23:00:00 of the
			// same day, the comparison point becomes 23:59:59 and the result is 3599 seconds.
			cmp_cal.add(Calendar.HOUR_OF_DAY,23);
			cmp_cal.add(Calendar.MINUTE,59);
			cmp_cal.add(Calendar.SECOND,59);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		long lDiffSeconds = cmp_cal.getTimeInMillis() - cur_cal.getTimeInMillis();
        // Integer division truncates toward zero, so -1500 ms becomes -1 rather than -2.
        return lDiffSeconds/1000;
    }

    public String getSimpleStringTimeFormat(long nTimeMillis) {
        SimpleDateFormat formatter = new SimpleDateFormat (StringHelper.getString(""));
        return formatter.format(new Date(nTimeMillis));
    }

    public String getSimpleStringMillisecondFormat(long nTimeMillis) {
        SimpleDateFormat formatter = new SimpleDateFormat (StringHelper.getString(""));
        return formatter.format(new Date(nTimeMillis));

    }

    public String getDate() {

        SimpleDateFormat formatter = new SimpleDateFormat(StringHelper.getString(""));
        return formatter.format(new Date());
    }

    // 날자 차이 (초)
    public Long getDateDiffSecond(String start_dt, String end_dt) {

        SimpleDateFormat date_format = new SimpleDateFormat( StringHelper.getString(""));
        Calendar start = Calendar.getInstance();
    	Calendar end = Calendar.getInstance();
    	try {
			// The parsed values are cross-assigned, so the method returns end_dt minus start_dt,
			// which is positive when end_dt is later.
			start.setTime( date_format.parse(end_dt));
			end.setTime( date_format.parse(start_dt));
		} catch (ParseException e) {
			e.printStackTrace();
		}

        long l = start.getTimeInMillis() - end.getTimeInMillis();
    	return l / 1000;
    }

    public Long getDateDiffSecond(String strExpiredDate) {
        String cmpDate = strExpiredDate;
        String curDate = getSimpleStringTimeFormat(System.currentTimeMillis());
        SimpleDateFormat date_format = new SimpleDateFormat( StringHelper.getString(""));
        Calendar cur_cal = Calendar.getInstance();
		Calendar cmp_cal = Calendar.getInstance();
		try {
			cur_cal.setTime( date_format.parse(curDate));
			cmp_cal.setTime( date_format.parse(cmpDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		long lDiffSeconds = cmp_cal.getTimeInMillis() - cur_cal.getTimeInMillis();
        return lDiffSeconds/1000;
    }

}
