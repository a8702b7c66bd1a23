package com.hikvision.netsdk;

/**
 * 语音对讲数据回调: the device's talk audio, handed on by HCNetSDK.NET_DVR_StartVoiceCom_MR_V30.
 *
 */
public interface VoiceDataCallBack
{
	void fVoiceDataCallBack(int lVoiceComHandle, byte[] pDataBuffer, int iDataSize, int iAudioFlag);
}
