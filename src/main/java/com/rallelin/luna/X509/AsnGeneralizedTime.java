package com.rallelin.luna.X509;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * DER GeneralizedTime (tag 0x18) holding a UTC instant; only whole seconds with a trailing "Z" are
 * written or accepted.
 */
public class AsnGeneralizedTime extends AsnTime
{
    private static final byte[] AsnGeneralizedTimeTag = new byte[] { (byte)0x18 };

    public AsnGeneralizedTime()
    {
    }

    public AsnGeneralizedTime(Date d)
    {
        super(d);
    }

    public AsnGeneralizedTime(final byte[] encodedValue, int offset, int expectedLength)
    {
        super(encodedValue, offset, expectedLength);
    }

    public AsnGeneralizedTime(final byte[] encodedValue)
    {
        super(encodedValue, 0, encodedValue.length);
    }

    @Override
    public byte[] SubclassTag()
    {
        return AsnGeneralizedTimeTag;
    }

    @Override
    protected void EncodeValue()
    {
        Calendar cal = new GregorianCalendar();
        cal.setTimeZone(TimeZone.getTimeZone("GMT"));
        cal.setTime(mDate);
        NumberFormat format = NumberFormat.getInstance(Locale.ROOT);
        int year = cal.get(Calendar.YEAR);
        int month = 1 + cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DATE);
        // HOUR is the 12-hour field (0-11), so PM adds 12 to get 0-23; 3 PM gives HOUR 3 and AM_PM
        // 1, so 15.
        int hour = cal.get(Calendar.HOUR);
        int a = cal.get(Calendar.AM_PM);
        if(a == 1)
            hour = hour + 12;
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        // generalizedTime grammar:
        //    yyyy MM dd HH mm ss TZ
        StringBuffer gTime = new StringBuffer();
        // Four fixed digits with no grouping, so year 2024 is written "2024" and never "2,024";
        // years above 9999 lose their high digits.
        format.setMaximumIntegerDigits(4);
        format.setMinimumIntegerDigits(4);
		format.setGroupingUsed(false);

        gTime.append(format.format(year));
        format.setMaximumIntegerDigits(2);
        format.setMinimumIntegerDigits(2);
        // Each later field is padded to two digits, so March 5 at 07:08:09 GMT becomes
        // "20240305070809Z".
        gTime.append(format.format(month) + format.format(day) + format.format(hour) + format.format(minute) + format.format(second) + "Z");
        byte[] value = new byte[0];
        try{
            value = gTime.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
			/* this should never throw. */
        }
        Initialize(value);
    }

    @Override
    protected void DecodeValue(byte[] v, AsnBase parameters)
    {
        // Fractions of a second are not supported.
        NumberFormat format = NumberFormat.getInstance();
        format.setMaximumIntegerDigits(2);
        format.setMinimumIntegerDigits(2);

        // try block for the ParseException
        try
        {
            // local variables used
            int year = 0;
            int month = 0;
            int day = 0;
            int hour = 0;
            int minute = 0;
            int second = 0;
            String tz;

            try
            {
                // A comma in the first four bytes is dropped once, so "2,024..." as written by a
                // grouping formatter still parses; only the first comma is removed.
                for(int i = 0; i < 4; i++) {
					//Get the string value from the byte value array starting at index 0
					String testStr = new String(v, i, 1, "UTF-8");//index i through (i + 1)
					if(testStr.matches(",")) {
						//If a comma is there then we will strip this out and read the remaining 
						//String
						// copy from index 0 through (i - 1)
						byte[] firstPart = Arrays.copyOf(v, i);
						// Copy from index (i + 1) through (v.length)
						byte[] secondPart = Arrays.copyOfRange(v, i+1, v.length);
						// Output updated value to v
						ByteArrayOutputStream outputStream = new ByteArrayOutputStream( );
						outputStream.write(firstPart);
						outputStream.write(secondPart);
						v = outputStream.toByteArray( );
						break;
					}                   
				}	
                // Fixed offsets assume at least 15 bytes (14 digits plus the zone); a shorter
                // value ends in an index exception, not an AsnDecodingException.
                year = format.parse(new String(v, 0, 4, "UTF-8")).intValue();
                month = format.parse(new String(v, 4, 2, "UTF-8")).intValue();
                // Calendar months count from zero, so the encoded "01" becomes 0.
                month = month - 1;
                day = format.parse(new String(v, 6, 2, "UTF-8")).intValue();
                hour = format.parse(new String(v, 8, 2, "UTF-8")).intValue();
                minute = format.parse(new String(v, 10, 2, "UTF-8")).intValue();
                second = format.parse(new String(v, 12, 2, "UTF-8")).intValue();
                tz = "";
            }
            catch(UnsupportedEncodingException e)
            {
                throw new AsnDecodingException("Couldn't decode date in GeneralizedTime(issue with parsing encoded values)");
            }
            catch(IOException e)
            {
                throw new AsnDecodingException("Couldn't decode date in GeneralizedTime(issue with processing encoded byte stream)");
            }

            try {
                tz = new String(v, 14, 1, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            };

            // Only a "Z" (either case) is accepted; local times and numeric offsets are rejected.
            if (tz.compareToIgnoreCase("Z") != 0) {
                throw new AsnDecodingException("Couldn't decode timezone in GeneralizedTime");
            }
            Calendar cal = new GregorianCalendar();
            cal.setTimeZone(TimeZone.getTimeZone("GMT"));
            // set() leaves the millisecond field as it was on the new calendar, so it is cleared
            // first and the decoded Date falls on the whole second.
            cal.clear();
            cal.set(year, month, day, hour, minute, second);
            mDate = cal.getTime();
        }
        catch(ParseException exc)
        {
            throw new AsnDecodingException("Couldn't parse date from GeneralizedTime");
        }
    }
}
