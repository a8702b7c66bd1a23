/*
 * Holds the channel number that NET_DVR_GetCurrentAudioCompress_V50 uses as the key into
 * HCNetSDK.channelAudio.
 */
package com.hikvision.netsdk;

/**
 * 音频通道
 *
 */
public class NET_DVR_AUDIO_CHANNEL
{
	public int	dwChannelNum;	/*通道号*/
}
