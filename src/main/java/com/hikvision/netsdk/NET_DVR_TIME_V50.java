/*
 * Holds a date-time with milliseconds, a time-standard flag and a time-zone offset, and formats it
 * as text.
 */
package com.hikvision.netsdk;

/**
 * 时间
 *
 */
public class NET_DVR_TIME_V50 extends NET_DVR_PLAYBACK_CONTROL_COND {

    public short wYear;/*年*/
    public byte byMonth; /*月 January = 1*/
    public byte byDay;/*日*/
    public byte byHour;/*时*/
    public byte byMinute;/*分*/
    public byte bySecond;  /*秒*/
    public byte byISO8601;  /*时间标准 0- 1970，1-ISO8601*/
    public short wMillisecond; /*毫秒 0-1000*/
    public byte cTimeDifferenceH; /*0x00：'+'，0x01：'-'*/
    public byte cTimeDifferenceM; /*时差分钟*/

    /**
     * Prints the date and time, then the standard flag, milliseconds and offset, separated by
     * colons; Java prints byte fields as signed values, so 0xff appears as -1.
     */
    public String ToString() {
        return wYear + "/" + byMonth + "/" + byDay + " "
                + byHour + ":" + byMinute + ":" + bySecond + ":"
                + byISO8601 + ":" + wMillisecond + ":" + cTimeDifferenceH + ":" + cTimeDifferenceM;
    }
}
