package com.hikvision.netsdk;

/**
 * 查找参数
 * 
 */

public class NET_DVR_SEARCH_EVENT_PARAM_V50
{
	public short	wMajorType;/* 主类型:0x0 = 所有类型;
			//0x1 = 普通录像(手动录像);
			//0x2= 报警;
			//0xff = 移动侦测|遮挡(只有在查询时有效);
	*/
	public short	wMinorType;/*次类型*/
	/**
	 * Both time bounds are created with the object, so callers set their fields in place.
	 */
	public NET_DVR_TIME_SEARCH_COND struStartTime=new NET_DVR_TIME_SEARCH_COND();/*开始时间，设置相关值为0xff表示任意时间*/
	public NET_DVR_TIME_SEARCH_COND struEndTime=new NET_DVR_TIME_SEARCH_COND();/*结束时间，设置相关值为0xff表示任意时间*/
	public byte	byLockType;/*锁定类型  0 未锁  1 锁定 0xff任意（检索时有效，设置时无效）*/
	public byte	byQuickSearch;
	public short[]	wMotDetChanNo = new short[64];	/* 主类型为移动侦测(0xff)时,按位表示每个通道,如果按位设置,则只查询该字段标识的通道,
			不设置则查询所有通道; 
			bit0表示第1个通道,例如wMotDetChanNo = 0x1表示查询运动检测1通道的视频录像,0x3查询1,2通道的视频录像,0xffff或0查询所有通道的视频录像*/
}
