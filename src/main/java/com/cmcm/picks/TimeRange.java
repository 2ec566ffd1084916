package com.cmcm.picks;

import java.util.Date;

/**
 * A time window in which an ad may be shown; either end may be open (null).
 */
public class TimeRange {

    public Date start;
    public Date end;

    public TimeRange(Date start, Date end) {
        this.start = start;
        this.end = end;
    }
}
