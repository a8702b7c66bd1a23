/*
 * Stand-in for the audio engine library's callbacks (see AudioEngine).
 */
package com.hikvision.audio;

public interface AudioEngineCallBack {

    /** Receives each recorded frame. */
    interface RecordDataCallBack {
        void onRecordDataCallBack(int audioFlag, byte[] audioData, int dataSize);
    }
}
