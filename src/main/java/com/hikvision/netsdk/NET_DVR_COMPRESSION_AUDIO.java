package com.hikvision.netsdk;

/**
 * 语音对讲音频压缩参数
 *
 */
public class NET_DVR_COMPRESSION_AUDIO
{
	public byte	byAudioEncType;		/*音频编码类型 0-G722, 1-G711_U, 2-G711_A, 5-MP2L2, 6-G726, 7-AAC, 8-PCM*/
	public byte	byAudioSamplingRate;	/*音频采样率 0-默认, 1-16kHZ, 2-32kHZ, 3-48kHZ, 4-44.1kHZ, 5-8kHZ*/
	public byte	byAudioBitRate;		/*音频码率 0-默认, 1-8kbps ... 14-160kbps*/
}
