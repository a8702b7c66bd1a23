/*
 * Checks how NET_DVR_TIME_V50.ToString lays out its fields.
 */
package com.hikvision.netsdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NET_DVR_TIME_V50Test {

    @Test
    public void toStringPrintsEveryFieldInOrder() {
        NET_DVR_TIME_V50 time = new NET_DVR_TIME_V50();
        time.wYear = 2026;
        time.byMonth = 12;
        time.byDay = 16;
        time.byHour = 14;
        time.byMinute = 49;
        time.bySecond = 46;
        time.byISO8601 = 1;
        time.wMillisecond = 250;
        time.cTimeDifferenceH = 1;
        time.cTimeDifferenceM = 30;

        // The expected shape is year/month/day, a space and hour:minute:second, then the ISO 8601
        // flag, the milliseconds and the hour and minute differences, each after a colon.
        assertEquals("2026/12/16 14:49:46:1:250:1:30", time.ToString());
    }
}
