/*
 * Runs a whole talk against the loopback device in HCNetSDK. It sets the device-wide audio format,
 * starts a talk and speaks two frames into the microphone. It then prints each frame the speaker
 * played as text and as bytes, stops the talk and prints the talking state.
 */
import com.hikvision.audio.AudioEngine;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_COMPRESSION_AUDIO;
import com.hikvision.netsdk.NET_DVR_VOICE_TALK;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A caller's two-way talk with the stand-in device: start, carry two frames, stop.
 * Run with: mvn -q test -Dtest=VoiceTalkExample
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceTalkExample {

    @Test
    public void talk() {
        // The device talks G711 u-law (encoding type 1).
        NET_DVR_COMPRESSION_AUDIO deviceAudio = new NET_DVR_COMPRESSION_AUDIO();
        deviceAudio.byAudioEncType = 1;
        // The format is set on the shared singleton, which is where
        // NET_DVR_GetCurrentAudioCompress copies it from.
        HCNetSDK.getInstance().struDeviceAudio = deviceAudio;

        NET_DVR_VOICE_TALK voiceTalk = new NET_DVR_VOICE_TALK();
        int handle = voiceTalk.startVoiceTalk(0, 1, false, null);
        System.out.println("startVoiceTalk: handle " + handle);
        System.out.println("isTalking: " + voiceTalk.isTalking());

        AudioEngine.speak("hello".getBytes());
        AudioEngine.speak("device".getBytes());
        for (byte[] frame : AudioEngine.playedFrames()) {
            System.out.println("speaker played: " + new String(frame) + " " + Arrays.toString(frame));
        }

        // Stopping frees the device's one talk slot, since HCNetSDK refuses any new voice start
        // while a handle is held.
        System.out.println("stopVoiceTalk: " + voiceTalk.stopVoiceTalk(handle));
        System.out.println("isTalking: " + voiceTalk.isTalking());
    }
}
