/*
 * Runs a two-way voice intercom with a device by linking the HCNetSDK voice channel to a local
 * AudioEngine. startVoiceTalk reads the device's audio encoding and checks that it is supported.
 * It then opens the engine and starts playback, and opens the SDK channel, whose callback sends
 * received audio to inputData. Last, it registers a record callback that sends captured audio
 * through voiceComSendData, and starts recording. mOpenCloseIntercomLock makes start and stop run
 * one at a time. mIsTalking is set only after every step succeeds, and until then both data paths
 * are closed; stopVoiceTalk closes the SDK channel first and then the engine.
 */
package com.hikvision.netsdk;

import android.util.Log;

import com.hikvision.audio.AudioCodecParam;
import com.hikvision.audio.AudioEngine;
import com.hikvision.audio.AudioEngineCallBack;

public class NET_DVR_VOICE_TALK {

    // for audio codec (engine type 3)
    private AudioEngine mAudioEngine = new AudioEngine(3);

    /**
     * True only between a fully successful startVoiceTalk and a successful stopVoiceTalk; while it
     * is false, inputData and voiceComSendData drop their data without reporting an error.
     */
    private boolean mIsTalking = false;
    //lock of open or close intercom.
    protected final Object mOpenCloseIntercomLock = new Object();

    private static final String TAG = "VoiceTalk";
    /**
     * -1 means no SDK voice channel is open; startNetSDKVoiceCom sets it, stopNetSDKVoiceCom
     * resets it after a successful stop, and startVoiceTalk returns it.
     */
    private int mVoiceTalkHandle = -1;

    /**
     * Shared instance created when the class loads; handle and talk status are per instance, so
     * they belong to whichever instance is used.
     */
    static NET_DVR_VOICE_TALK voiceTalk = new NET_DVR_VOICE_TALK();

    /**
     * Selectors for startRecordOrPlay and stopRecordOrPlay; any value other than AUDIO_RECORD is
     * treated as play.
     */
    private static final int AUDIO_RECORD = 0;
    private static final int AUDIO_PLAY = 1;

    // 语音对讲audio type
    private static final int SDK_AUDIO_TYPE_G722 = 0;
    /**
     * These codes, together with G722 above, are matched against byAudioEncType by
     * isAudioSupportType and initAudioParams.
     */
    private static final int SDK_AUDIO_TYPE_G711_U = 1;
    private static final int SDK_AUDIO_TYPE_G711_A = 2;
    private static final int SDK_AUDIO_TYPE_G726 = 6;
    /**
     * MP2L2
     */
    private static final int SDK_AUDIO_TYPE_MP2L2 = 5;
    /**
     * AAC
     */
    private static final int SDK_AUDIO_TYPE_AAC = 7;
    /**
     * PCM
     */
    private static final int SDK_AUDIO_TYPE_PCM = 8;

    // sampling rate
    // 默认采样率
    private static final int AUDIO_SAMPLERATE_DEF_INDEX = 0;
    // 16kHZ
    private static final int AUDIO_SAMPLERATE_16K_INDEX = 1;
    // 32kHZ
    private static final int AUDIO_SAMPLERATE_32K_INDEX = 2;
    // 48kHZ
    private static final int AUDIO_SAMPLERATE_48K_INDEX = 3;
    // 44.1kHZ
    private static final int AUDIO_SAMPLERATE_44K_INDEX = 4;
    /**
     * 8kHZ
     */
    private static final int AUDIO_SAMPLERATE_8K_INDEX = 5;

    // bitrate
    // 默认码率
    private static final int AUDIO_BITRATE_DEF_INDEX = 0;
    /**
     * 8kbps
     */
    private static final int AUDIO_BITRATE_8K_INDEX = 1;
    // 16kbps
    private static final int AUDIO_BITRATE_16K_INDEX = 2;
    // 32kbps
    private static final int AUDIO_BITRATE_32K_INDEX = 3;
    // 64kbps
    private static final int AUDIO_BITRATE_64K_INDEX = 4;
    /**
     * 128kbps
     */
    private static final int AUDIO_BITRATE_128K_INDEX = 5;
    /**
     * 192kbps
     */
    private static final int AUDIO_BITRATE_192K_INDEX = 6;
    /**
     * 40kbps
     */
    private static final int AUDIO_BITRATE_40K_INDEX = 7;
    /**
     * 48kbps
     */
    private static final int AUDIO_BITRATE_48K_INDEX = 8;
    /**
     * 56kbps
     */
    private static final int AUDIO_BITRATE_56K_INDEX = 9;
    /**
     * 80kbps
     */
    private static final int AUDIO_BITRATE_80K_INDEX = 10;
    /**
     * 96kbps
     */
    private static final int AUDIO_BITRATE_96K_INDEX = 11;
    /**
     * 112kbps
     */
    private static final int AUDIO_BITRATE_112K_INDEX = 12;
    /**
     * 144kbps
     */
    private static final int AUDIO_BITRATE_144K_INDEX = 13;
    /**
     * 160kbps
     */
    private static final int AUDIO_BITRATE_160K_INDEX = 14;


    /** 开始语音对讲
     * @param iUserID -- [in] 用户ID
     * @param iChan -- [in] 语音对讲通道号
     * @param bNeedCBNoEncData -- [in] 未使用
     * @param CallBack -- [in] 未使用
     * @return -1表示失败，其他值作为NET_DVR_StopVoiceCom函数的参数
     **/
    public int startVoiceTalk(int iUserID, int iChan, boolean bNeedCBNoEncData, VoiceDataCallBack CallBack) {
        // The whole start sequence runs under the lock, so a concurrent stopVoiceTalk waits until
        // the engine and SDK channel are either fully up or torn down.
        synchronized (mOpenCloseIntercomLock) {
            // A second call while talking ignores its arguments and does not touch the engine.
            if (this.isTalking()) {//已经在对讲中，直接返回handle
                return mVoiceTalkHandle;
            }
            NET_DVR_COMPRESSION_AUDIO compressAud = new NET_DVR_COMPRESSION_AUDIO();
            // Reads the device's intercom encoding code, sampling-rate index and bitrate index
            // into compressAud; the same values later configure both playback and recording.
            boolean isSucc = HCNetSDK.getInstance().NET_DVR_GetCurrentAudioCompress(iUserID, compressAud);

            // If the plain query fails, it retries with the V50 call naming channel iChan; the
            // start gives up only if both calls fail.
            if (!isSucc){
                NET_DVR_AUDIO_CHANNEL ipcChannel = new NET_DVR_AUDIO_CHANNEL();
                ipcChannel.dwChannelNum = iChan;
                isSucc = HCNetSDK.getInstance().NET_DVR_GetCurrentAudioCompress_V50(iUserID, ipcChannel, compressAud);
            }

            // Nothing has been opened yet, so returning -1 needs no cleanup.
            if (!isSucc) {
                Log.e(TAG, "NET_DVR_GetCurrentAudioCompress failed, error:" + HCNetSDK.getInstance().NET_DVR_GetLastError());
                return -1;
            }

            // Rejects encodings the engine cannot be set up for before any resource is opened.
            if (!isAudioSupportType(compressAud)) {
                Log.e(TAG, "isAudioSupportType: not support");
                return -1;
            }

            // init local audio engine
            if (mAudioEngine == null) {
                mAudioEngine = new AudioEngine(3);
            }

            // open
            int errorCode = mAudioEngine.open();
            // A failed open leaves nothing to release, so -1 is returned directly.
            if (errorCode != 0) {
                Log.e(TAG, "audio engine open failed, error:" + errorCode);
                return -1;
            }


            //start Audio play
            if (!startRecordOrPlay(compressAud, AUDIO_PLAY)) {
                // Playback is started before the SDK channel opens, so device audio arriving
                // through the voice callback already has a running player; on failure only the
                // engine needs closing.
                mAudioEngine.close();
                return -1;
            }

            // init net SDK for voice begin
            VoiceDataCallBack voiceDataCallBack = new VoiceDataCallBack() {
                @Override
                public void fVoiceDataCallBack(int lVoiceComHandle, byte[] pDataBuffer, int iDataSize,int iAudioFlag) {
                     // Received device audio goes straight to inputData, which drops it until
                     // setTalkStatus(true) runs at the end of this method.
                     NET_DVR_VOICE_TALK.this.inputData(pDataBuffer, iDataSize);
                }
            };

            // This also fails when a handle is already held. Only playback has started so far, so
            // only playback is stopped before the engine is closed.
            if (!startNetSDKVoiceCom(iUserID, iChan, voiceDataCallBack)) {
                stopRecordOrPlay(AUDIO_PLAY);
                mAudioEngine.close();
                return -1;
            }

            //set talk callback, net SDK need encode data (callback type 2)
            AudioEngineCallBack.RecordDataCallBack recordDataCallBack = new AudioEngineCallBack.RecordDataCallBack() {
                @Override
                public void onRecordDataCallBack(int audioFlag, byte[] audioData, int dataSize) {
                    // Captured local audio is sent over the SDK channel; voiceComSendData also
                    // drops it until talking is set, so frames recorded before then are discarded.
                    NET_DVR_VOICE_TALK.this.voiceComSendData(audioData, dataSize);
                }
            };

            mAudioEngine.setAudioCallBack(recordDataCallBack, 2);

            //start Audio record
            if (!startRecordOrPlay(compressAud, AUDIO_RECORD)) {
                // A failed record start undoes everything opened so far: the SDK channel, then
                // playback, then the engine. The handle is reset by hand because
                // NET_DVR_StopVoiceCom is called directly, not through stopNetSDKVoiceCom.
                HCNetSDK.getInstance().NET_DVR_StopVoiceCom(mVoiceTalkHandle);
                stopRecordOrPlay(AUDIO_PLAY);
                mAudioEngine.close();
                mVoiceTalkHandle = -1;
                return -1;
            }


            // Set last, only after every step has succeeded; from here on the two data callbacks
            // stop discarding data.
            this.setTalkStatus(true);
            Log.e(TAG, "start intercom success");
            return mVoiceTalkHandle;
        }
    }



    /**
     * Returns true at once when not talking. If the SDK refuses to stop the channel, it returns
     * false with the engine still running and the talking flag still set, so the call can be
     * repeated. lVoiceTalkHandle goes to the SDK as given and is not compared with the stored
     * handle.
     */
    public boolean stopVoiceTalk(int lVoiceTalkHandle) {
        synchronized (mOpenCloseIntercomLock) {

            if (!this.isTalking()) {
                return true;
            }

            if (!stopNetSDKVoiceCom(lVoiceTalkHandle)) {//close net SDK intercom
                return false;
            }

            // Recording is stopped before playback, and both are stopped before the engine is
            // closed.
            stopRecordOrPlay(AUDIO_RECORD);
            stopRecordOrPlay(AUDIO_PLAY);
            mAudioEngine.close();

            // Cleared only after teardown, so a later startVoiceTalk runs the full start sequence
            // again instead of returning a stale handle.
            this.setTalkStatus(false);

            return true;
        }
    }


    /**
     * @Description: start Audio record or play
     * @param audioCompression 设备音频编码信息
     * @param actionType 0：record audio，1：play audio
     * @return boolean
     */
    private boolean startRecordOrPlay(NET_DVR_COMPRESSION_AUDIO audioCompression, int actionType) {
        // Returns false instead of throwing when no engine exists; startVoiceTalk then treats this
        // like any other start failure.
        if (mAudioEngine == null) {
            Log.e(TAG, "audio engine is null");
            return false;
        }

        // A new parameter object is built from the device's compression info on every call, so
        // play and record get identical codec, rate, width and channel settings.
        AudioCodecParam param = new AudioCodecParam();

        initAudioParams(audioCompression, param);

        int iErrorCode;

        if (actionType == AUDIO_RECORD) {
            // param mode 1: record
            iErrorCode = mAudioEngine.setAudioParam(param, 1);
            if (iErrorCode != 0) {
                Log.e(TAG, "audio.setAudioParam  failed, error:" + iErrorCode);
                return false;
            }
            // startRecord runs only if setAudioParam succeeded; its error code is checked below,
            // together with that of startPlay.
            iErrorCode = mAudioEngine.startRecord();
        } else {
            // param mode 2: play
            iErrorCode = mAudioEngine.setAudioParam(param, 2);
            if (iErrorCode != 0) {
                Log.e(TAG, "audio.setAudioParam PARAM_MODE_PLAY failed, error:" + iErrorCode);
                return false;
            }
            iErrorCode = mAudioEngine.startPlay();
        }

        // Any non-zero code from startRecord or startPlay counts as failure; the engine stays open
        // and the caller must close it.
        if (iErrorCode != 0) {
            if (actionType == AUDIO_RECORD) {
                Log.e(TAG, "startRecord  errorCode:" + iErrorCode);
            } else {
                Log.e(TAG, "startPlay  errorCode: " + iErrorCode);
            }
            return false;
        }

        return true;
    }

    /**
     * Synchronized on the instance, a different monitor from mOpenCloseIntercomLock; it does
     * nothing when there is no engine.
     */
    private synchronized void stopRecordOrPlay(int actionType) {
        if (mAudioEngine == null) {
            return;
        }

        if (actionType == AUDIO_RECORD) {
            mAudioEngine.stopRecord();
        } else {
            mAudioEngine.stopPlay();
        }
    }


    /**
     * @Description: start netSDK intercom
     * @param userID : 用户句柄
     * @param voiceChan:语音对讲通道号,同NET_DVR_DEVICEINFO_V30中byStartDTalkChan对应
     * @return boolean
     */
    private boolean startNetSDKVoiceCom( int userID, int voiceChan, VoiceDataCallBack callBack) {

        // Refuses to open a second channel while a handle is held, returning false without calling
        // the SDK.
        if (mVoiceTalkHandle >= 0) {
            return false;
        }

        // The result is stored before it is checked, so on failure the field stays -1, which the
        // rest of the class reads as no channel.
        mVoiceTalkHandle = HCNetSDK.getInstance().NET_DVR_StartVoiceCom_MR_V30(userID, voiceChan,callBack);

		if (-1 == mVoiceTalkHandle) {
			return false;
		}

        return true;
    }

    private boolean stopNetSDKVoiceCom( int lVoiceTalkHandle ) {//close net SDK intercom

        // The stored handle is reset only when the SDK reports success; on failure it keeps its
        // value.
        if (HCNetSDK.getInstance().NET_DVR_StopVoiceCom(lVoiceTalkHandle)) {
            mVoiceTalkHandle = -1;
            return true;
        }

        return false;
    }

    /**
     * 是否正在进行语音对讲
     *
     * @return boolean
     */
    public boolean isTalking() {
        return this.mIsTalking;
    }

    /**
     * 设置语音对讲的状态
     *
     * @param isTalking -- [in] boolean
     */
    protected void setTalkStatus(boolean isTalking) {
        this.mIsTalking = isTalking;
    }


    /**
     * @Description: 组包发送数据包
     * @param pSendBuf 发送的数据
     * @return true为成功，false为失败
     */
    private boolean voiceComSendData( byte[] pSendBuf, int lBufSize){

        // Before setTalkStatus(true), and after a stop, captured data is dropped and reported as
        // success.
        if (!this.isTalking()) {
            return true;
        }
    	// Talking with no handle is reported as an ordering error on standard output, not the
    	// Android log.
    	if (-1 == mVoiceTalkHandle)
    	{
    		System.out.println("startVoiceCom order error");
    		return false;
    	}

        // The buffer and its size are passed through unchanged; on failure the SDK's last error is
        // logged and the frame is not retried.
        if (!HCNetSDK.getInstance().NET_DVR_VoiceComSendData(mVoiceTalkHandle,
                pSendBuf, lBufSize)) {

            Log.e(TAG, "NET_DVR_VoiceComSendData failed! SDK error: " + HCNetSDK.getInstance().NET_DVR_GetLastError());
            return false;
        }

    	return true;
	}

    /**
     * @Description: AudioEngine inputData
     * @param audioData
     * @param len
     * @return int
     */
    public int inputData(byte[] audioData, int len){
        // Returns 0 and drops the data while not talking, and -1 when no engine exists; otherwise
        // it returns the engine's own result, where 0 means success.
        if (!this.isTalking()) {
            return 0;
        }

        if(mAudioEngine == null){
            return -1;
        }

        // send audio data
        int ret = mAudioEngine.inputData(audioData, len);
        if (ret != 0) {
            Log.e(TAG, "AudioEngine inputData failed : " + ret);
        }
        return ret;
    }

    /**
     * @Description: init audio param
     * @param audioCompression
     * @param param
     */
    private void initAudioParams(NET_DVR_COMPRESSION_AUDIO audioCompression, AudioCodecParam param) {

        //audio encode type
        int audioType = audioCompression.byAudioEncType;
        // PCM, AAC and MP2L2 take rate and bitrate from the device's index fields; for example,
        // AAC with sampling index 4 and bitrate index 3 gives 44100 Hz and 32000 bps. G722, G711U,
        // G711A and G726 use fixed values whatever the index fields hold.
        switch (audioType) {
            case SDK_AUDIO_TYPE_PCM://PCM
                param.nCodecType = 0;
                param.nSampleRate = parseSamplingRate(audioCompression.byAudioSamplingRate);
                param.nBitRate = parseBitRate(audioCompression.byAudioBitRate);
                Log.i(TAG, "PCM param.nBitRate:" + param.nBitRate);
                Log.i(TAG, "PCM param.nSampleRate:" + param.nSampleRate);
                break;

            case SDK_AUDIO_TYPE_AAC://AAC
                param.nCodecType = 6;
                param.nSampleRate = parseSamplingRate(audioCompression.byAudioSamplingRate);
                param.nBitRate = parseBitRate(audioCompression.byAudioBitRate);
                Log.i(TAG, "AAC param.nBitRate:" + param.nBitRate);
                Log.i(TAG, "AAC param.nSampleRate:" + param.nSampleRate);
                break;

            case SDK_AUDIO_TYPE_G722://G722
                param.nCodecType = 3;
                param.nSampleRate = 16000;
                param.nBitRate = 16000;
                break;
            case SDK_AUDIO_TYPE_G711_U://G711U
                param.nCodecType = 2;
                param.nSampleRate = 8000;
                param.nBitRate = 64000;
                break;
            case SDK_AUDIO_TYPE_G711_A://G711A
                param.nCodecType = 1;
                param.nSampleRate = 8000;
                param.nBitRate = 64000;
                break;
            case SDK_AUDIO_TYPE_G726://G726
                param.nCodecType = 4;
                param.nSampleRate = 8000;
                param.nBitRate = 16000;
                break;
            case SDK_AUDIO_TYPE_MP2L2: //MP2L2
                param.nCodecType = 5;
                param.nSampleRate = parseSamplingRate(audioCompression.byAudioSamplingRate);
                param.nBitRate = parseBitRate(audioCompression.byAudioBitRate);
                Log.i(TAG, "MP2L2 param.nBitRate:" + param.nBitRate);
                Log.i(TAG, "MP2L2 param.nSampleRate:" + param.nSampleRate);
                break;
            // An unknown code leaves codec, rate and bitrate at the AudioCodecParam defaults; when
            // called from startVoiceTalk, isAudioSupportType has already rejected such codes.
            default:
                break;
        }

        // 16位采样宽度
        param.nBitWidth = 2;

        // 单声道
        param.nChannel = 1;

    }


    /**
     * @Description: parseBitRate
     * @param byAudioBitRate
     * @return 16000
     */
    private int parseBitRate(int byAudioBitRate){
        //16000 default
        int audioBitRate = 16000;

        // Maps an index to bits per second; the order is not numeric, so index 5 gives 128000, 6
        // gives 192000 and 7 gives 40000. Index 0 and any unlisted index both give 16000.
        switch (byAudioBitRate){
            case AUDIO_BITRATE_DEF_INDEX:
            case AUDIO_BITRATE_16K_INDEX:audioBitRate = 16000; break;
            case AUDIO_BITRATE_8K_INDEX:audioBitRate = 8000; break;
            case AUDIO_BITRATE_32K_INDEX:audioBitRate = 32000; break;
            case AUDIO_BITRATE_40K_INDEX:audioBitRate = 40000; break;
            case AUDIO_BITRATE_48K_INDEX:audioBitRate = 48000; break;
            case AUDIO_BITRATE_56K_INDEX:audioBitRate = 56000; break;
            case AUDIO_BITRATE_64K_INDEX:audioBitRate = 64000; break;
            case AUDIO_BITRATE_80K_INDEX:audioBitRate = 80000; break;
            case AUDIO_BITRATE_96K_INDEX:audioBitRate = 96000; break;
            case AUDIO_BITRATE_112K_INDEX:audioBitRate = 112000; break;
            case AUDIO_BITRATE_128K_INDEX:audioBitRate = 128000; break;
            case AUDIO_BITRATE_144K_INDEX:audioBitRate = 144000; break;
            case AUDIO_BITRATE_160K_INDEX:audioBitRate = 160000; break;
            case AUDIO_BITRATE_192K_INDEX:audioBitRate = 192000; break;

            default:
                break;
        }


        return audioBitRate;
    }

    /**
     * @Description: parseSamplingRate
     * @param byAudioSamplingRate
     * @return 16000
     */
    private int parseSamplingRate(int byAudioSamplingRate){
        //sampling rate default 16000
        int samplingRate = 16000;
        // Maps an index to Hz, for example 4 gives 44100 and 5 gives 8000; index 0 and any
        // unlisted index both give 16000.
        switch (byAudioSamplingRate){
            case AUDIO_SAMPLERATE_16K_INDEX:
            case AUDIO_SAMPLERATE_DEF_INDEX: samplingRate = 16000; break;
            case AUDIO_SAMPLERATE_8K_INDEX: samplingRate = 8000; break;
            case AUDIO_SAMPLERATE_32K_INDEX: samplingRate = 32000; break;
            case AUDIO_SAMPLERATE_44K_INDEX: samplingRate = 44100; break;
            case AUDIO_SAMPLERATE_48K_INDEX: samplingRate = 48000; break;

            default:
                break;
        }

        return samplingRate;
    }

    /**
     * @Description: isAudioSupportType
     * @param audioCompression
     * @return boolean
     */
    private boolean isAudioSupportType(NET_DVR_COMPRESSION_AUDIO audioCompression) {
        // The four fixed-rate codecs are accepted outright. For PCM, AAC and MP2L2, the sampling
        // index must be 0 to 5 and the bitrate index 0 to 14, so an accepted value never reaches a
        // parse method's default branch; every other encoding code is rejected.
        int audioType = audioCompression.byAudioEncType;
        switch (audioType) {
            case SDK_AUDIO_TYPE_PCM://PCM

            case SDK_AUDIO_TYPE_AAC://AAC
            case SDK_AUDIO_TYPE_MP2L2://MP2
                // PCM falls through to share the AAC and MP2L2 checks; for example, sampling index
                // 6 fails here.
                switch (audioCompression.byAudioSamplingRate) {
                    case AUDIO_SAMPLERATE_DEF_INDEX:
                    case AUDIO_SAMPLERATE_8K_INDEX:
                    case AUDIO_SAMPLERATE_16K_INDEX:
                    case AUDIO_SAMPLERATE_32K_INDEX:
                    case AUDIO_SAMPLERATE_48K_INDEX:
                    case AUDIO_SAMPLERATE_44K_INDEX:
                        break;

                    default:
                        return false;
                }

                // Bitrate index 15 or above fails here.
                switch (audioCompression.byAudioBitRate){
                    case AUDIO_BITRATE_DEF_INDEX:
                    case AUDIO_BITRATE_8K_INDEX:
                    case AUDIO_BITRATE_16K_INDEX:
                    case AUDIO_BITRATE_32K_INDEX:
                    case AUDIO_BITRATE_64K_INDEX:
                    case AUDIO_BITRATE_128K_INDEX:
                    case AUDIO_BITRATE_192K_INDEX:
                    case AUDIO_BITRATE_40K_INDEX:
                    case AUDIO_BITRATE_48K_INDEX:
                    case AUDIO_BITRATE_56K_INDEX:
                    case AUDIO_BITRATE_80K_INDEX:
                    case AUDIO_BITRATE_96K_INDEX:
                    case AUDIO_BITRATE_112K_INDEX:
                    case AUDIO_BITRATE_144K_INDEX:
                    case AUDIO_BITRATE_160K_INDEX:
                        break;

                    default:
                        return false;
                }

                return true;

            // These codecs are accepted whatever their index fields hold, because initAudioParams
            // gives them fixed rates.
            case SDK_AUDIO_TYPE_G722://G722
            case SDK_AUDIO_TYPE_G711_U://G711U
            case SDK_AUDIO_TYPE_G711_A://G711A
            case SDK_AUDIO_TYPE_G726://G726
                return true;
            default:
                return false;
        }
    }


}
