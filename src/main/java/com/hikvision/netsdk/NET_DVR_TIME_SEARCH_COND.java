package com.hikvision.netsdk;

/**
 * 查找时间条件，设置相关值为0xff表示任意时间
 *
 */
public class NET_DVR_TIME_SEARCH_COND
{
	public short	wYear;		/*年*/
	public byte	byMonth;	/*月*/
	public byte	byDay;		/*日*/
	public byte	byHour;		/*时*/
	public byte	byMinute;	/*分*/
	public byte	bySecond;	/*秒*/
}
