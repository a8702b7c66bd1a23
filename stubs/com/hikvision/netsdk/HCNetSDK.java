/*
 * Stand-in for the native network SDK (HCNetSDK) and the one device behind it, so that
 * NET_DVR_VOICE_TALK runs without the native library or a device. It holds the device's talk audio
 * formats, which the caller sets, and one talk session at a time; the device plays back through
 * that session all the audio it is sent (a loopback device).
 */
package com.hikvision.netsdk;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class HCNetSDK {

    // this stand-in's own error codes
    private static final int ERROR_NOT_LOGGED_IN = 1;
    private static final int ERROR_NO_AUDIO_FORMAT = 2;
    private static final int ERROR_TALK_BUSY = 3;
    private static final int ERROR_WRONG_HANDLE = 4;

    // the audio flag of the talk audio that the device sends
    private static final int AUDIO_FROM_DEVICE = 1;

    private static final HCNetSDK instance = new HCNetSDK();

    /** The device's talk audio format; null: the device answers only per channel. */
    public NET_DVR_COMPRESSION_AUDIO struDeviceAudio;
    /** The talk audio format of each channel number. */
    public final Map<Integer, NET_DVR_COMPRESSION_AUDIO> channelAudio = new HashMap<>();

    private int lastError;
    private int nextHandle;
    private int talkHandle = -1;
    private VoiceDataCallBack talkCallBack;

    public static HCNetSDK getInstance() {
        return instance;
    }

    public synchronized int NET_DVR_GetLastError() {
        return lastError;
    }

    public synchronized boolean NET_DVR_GetCurrentAudioCompress(int iUserID, NET_DVR_COMPRESSION_AUDIO struCompressAud) {
        return copyAudio(iUserID, struDeviceAudio, struCompressAud);
    }

    public synchronized boolean NET_DVR_GetCurrentAudioCompress_V50(int iUserID, NET_DVR_AUDIO_CHANNEL struAudioChannel,
            NET_DVR_COMPRESSION_AUDIO struCompressAud) {
        return copyAudio(iUserID, channelAudio.get(struAudioChannel.dwChannelNum), struCompressAud);
    }

    public synchronized int NET_DVR_StartVoiceCom_MR_V30(int iUserID, int dwVoiceChan, VoiceDataCallBack cbVoiceDataCallBack) {
        if (iUserID < 0) {
            lastError = ERROR_NOT_LOGGED_IN;
            return -1;
        }
        if (talkHandle >= 0) {
            lastError = ERROR_TALK_BUSY;
            return -1;
        }
        talkHandle = nextHandle++;
        talkCallBack = cbVoiceDataCallBack;
        return talkHandle;
    }

    public synchronized boolean NET_DVR_VoiceComSendData(int lVoiceComHandle, byte[] pSendBuf, int dwBufSize) {
        if (lVoiceComHandle < 0 || lVoiceComHandle != talkHandle) {
            lastError = ERROR_WRONG_HANDLE;
            return false;
        }
        if (talkCallBack != null) {
            talkCallBack.fVoiceDataCallBack(talkHandle, Arrays.copyOf(pSendBuf, dwBufSize), dwBufSize, AUDIO_FROM_DEVICE);
        }
        return true;
    }

    public synchronized boolean NET_DVR_StopVoiceCom(int lVoiceComHandle) {
        if (lVoiceComHandle < 0 || lVoiceComHandle != talkHandle) {
            lastError = ERROR_WRONG_HANDLE;
            return false;
        }
        talkHandle = -1;
        talkCallBack = null;
        return true;
    }

    private boolean copyAudio(int iUserID, NET_DVR_COMPRESSION_AUDIO from, NET_DVR_COMPRESSION_AUDIO to) {
        if (iUserID < 0) {
            lastError = ERROR_NOT_LOGGED_IN;
            return false;
        }
        if (from == null) {
            lastError = ERROR_NO_AUDIO_FORMAT;
            return false;
        }
        to.byAudioEncType = from.byAudioEncType;
        to.byAudioSamplingRate = from.byAudioSamplingRate;
        to.byAudioBitRate = from.byAudioBitRate;
        return true;
    }
}
