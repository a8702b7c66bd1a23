package com.hikvision.netsdk;

/**
 * 回放控制条件
 *
 */
public class NET_DVR_PLAYBACK_CONTROL_COND
{
}
