package com.hikvision.netsdk;

/**
 * 高级配置参数 （仅供SDK内部使用）
 * 
 */
public class NET_DVR_SENIOR_PARAM_V50
{
	/**
	 * The motion parameters follow this 800-byte buffer; both are created with the object.
	 */
	public byte[]	byLen = new byte[800];				//内部使用时字符流长度
	// @Note 数组说明：包括字符流以及备用空间共用（预留800字节）
	public NET_DVR_MOTION_PARAM struMotionParam = new NET_DVR_MOTION_PARAM();	//运动侦测参数
}
