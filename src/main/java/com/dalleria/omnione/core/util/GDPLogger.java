package com.dalleria.omnione.core.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logging through slf4j, one logger per tag. Formats take slf4j "{}" placeholders; a trailing
 * Throwable argument is logged with its stack trace. {@code print} writes to stdout in detail mode only.
 */
public final class GDPLogger {
    /**
     * Tag of the methods that take no tag.
     */
    private static final String DEFAULT_TAG = "GDP";

    /** Detail mode: set by the CLI's detail switch, together with {@link #SYSOUT_PRINT}. */
    public static boolean FLAG = false;
    /** Lets {@code print} write to stdout when {@link #FLAG} is set. */
    public static boolean SYSOUT_PRINT = false;

    private GDPLogger() {
    }

    private static Logger logger(String tag) {
        // String.valueOf turns a null tag into the logger name "null" instead of failing.
        return LoggerFactory.getLogger(String.valueOf(tag));
    }

    public static void trace(String tag, String fmt, Object... args) {
        logger(tag).trace(fmt, args);
    }

    public static void debug(String msg) {
        logger(DEFAULT_TAG).debug(msg);
    }

    public static void debug(String tag, String fmt, Object... args) {
        logger(tag).debug(fmt, args);
    }

    public static void info(String tag, String fmt, Object... args) {
        logger(tag).info(fmt, args);
    }

    public static void error(String tag, String fmt, Object... args) {
        logger(tag).error(fmt, args);
    }

    /** slf4j has no fatal level: logged as an error. */
    public static void fatal(String msg) {
        logger(DEFAULT_TAG).error(msg);
    }

    public static void print(String msg) {
        // Both switches must be on; FLAG alone prints nothing.
        if (FLAG && SYSOUT_PRINT) {
            System.out.println(msg);
        }
    }

    public static void print(String tag, String msg) {
        if (FLAG && SYSOUT_PRINT) {
            System.out.println(tag + " " + msg);
        }
    }
}
