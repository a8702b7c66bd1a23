/*
 * Holds motion-detection channel numbers, 64 shorts, followed by 672 reserved bytes.
 */
package com.hikvision.netsdk;

/**
 * 报警视频运动检测配置结构
 * 
 */
public class NET_DVR_MOTION_PARAM
{
	public short[]	wMotDetChanNo	= new short[64];  /*运动检测通道号*/
	public byte[]	byRes			= new byte[672];  /*保留*/
}
