package com.pelnotor.zmz.cdbbb.config;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Config {
    // A fixed past date; also the start value of the "get code" once-a-minute timer.
    public static Date taobaoOpenDate = new GregorianCalendar(2019, Calendar.JANUARY, 1).getTime();
}
