/*
 * Stand-in for the audio engine library, with the phone's one microphone and one speaker, so that
 * NET_DVR_VOICE_TALK runs without the native library or sound hardware. It encodes and decodes
 * nothing: bytes pass as they are. speak() puts a frame into the microphone, and every recording
 * engine hands it to its record callback; the speaker keeps what it has played and the playback
 * parameters it plays with, for the caller to read and clear. An open engine refuses to open again
 * until it is closed.
 */
package com.hikvision.audio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AudioEngine {

    // this stand-in's own error codes
    private static final int ERROR_NOT_OPEN = 1;
    private static final int ERROR_WRONG_MODE = 2;
    private static final int ERROR_NO_PARAM = 3;
    private static final int ERROR_NOT_PLAYING = 4;
    private static final int ERROR_ALREADY_OPEN = 5;

    private static final int PARAM_MODE_RECORD = 1;
    private static final int PARAM_MODE_PLAY = 2;

    private static final List<AudioEngine> recordingEngines = new ArrayList<>();
    private static final List<byte[]> playedFrames = new ArrayList<>();
    private static AudioCodecParam speakerParam;

    private boolean open;
    private boolean playing;
    private AudioCodecParam recordParam;
    private AudioCodecParam playParam;
    private AudioEngineCallBack.RecordDataCallBack recordCallBack;
    private int recordCallBackType;

    /** @param type the engine type; this stand-in has one kind of engine */
    public AudioEngine(int type) {
    }

    public int open() {
        if (open) {
            return ERROR_ALREADY_OPEN;
        }
        open = true;
        return 0;
    }

    public int close() {
        stopRecord();
        stopPlay();
        open = false;
        return 0;
    }

    public int setAudioParam(AudioCodecParam param, int mode) {
        if (!open) {
            return ERROR_NOT_OPEN;
        }
        if (mode == PARAM_MODE_RECORD) {
            recordParam = param;
        } else if (mode == PARAM_MODE_PLAY) {
            playParam = param;
        } else {
            return ERROR_WRONG_MODE;
        }
        return 0;
    }

    public void setAudioCallBack(AudioEngineCallBack.RecordDataCallBack callBack, int type) {
        recordCallBack = callBack;
        recordCallBackType = type;
    }

    public int startRecord() {
        if (!open) {
            return ERROR_NOT_OPEN;
        }
        if (recordParam == null) {
            return ERROR_NO_PARAM;
        }
        if (!recordingEngines.contains(this)) {
            recordingEngines.add(this);
        }
        return 0;
    }

    public int stopRecord() {
        recordingEngines.remove(this);
        return 0;
    }

    public int startPlay() {
        if (!open) {
            return ERROR_NOT_OPEN;
        }
        if (playParam == null) {
            return ERROR_NO_PARAM;
        }
        playing = true;
        speakerParam = playParam;
        return 0;
    }

    public int stopPlay() {
        playing = false;
        return 0;
    }

    /** Plays the first len bytes of data on the speaker. */
    public int inputData(byte[] data, int len) {
        if (!playing) {
            return ERROR_NOT_PLAYING;
        }
        playedFrames.add(Arrays.copyOf(data, len));
        return 0;
    }

    /** The microphone: hands the frame to the record callback of every recording engine. */
    public static void speak(byte[] frame) {
        for (AudioEngine engine : recordingEngines) {
            if (engine.recordCallBack != null) {
                engine.recordCallBack.onRecordDataCallBack(engine.recordCallBackType, frame.clone(), frame.length);
            }
        }
    }

    /** The frames that the speaker has played, oldest first. */
    public static List<byte[]> playedFrames() {
        return new ArrayList<>(playedFrames);
    }

    /** The parameters that the speaker last started playing with; null when none. */
    public static AudioCodecParam speakerParam() {
        return speakerParam;
    }

    /** Forgets what the speaker has played and its parameters. */
    public static void clearSpeaker() {
        playedFrames.clear();
        speakerParam = null;
    }
}
