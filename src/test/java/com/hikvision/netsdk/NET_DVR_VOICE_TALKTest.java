/*
 * Tests NET_DVR_VOICE_TALK against the shared HCNetSDK device and the static AudioEngine
 * microphone and speaker. Each test sets a device-wide or per-channel format and starts a talk. It
 * then checks the handle, isTalking, the frames the speaker played and the codec parameters the
 * speaker started with. setUp clears the formats and the speaker before each test, and tearDown
 * stops the stored handle after it, because both objects outlive a single test.
 */
package com.hikvision.netsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hikvision.audio.AudioCodecParam;
import com.hikvision.audio.AudioEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NET_DVR_VOICE_TALKTest {

    private static final int USER_ID = 0;
    private static final int CHANNEL = 1;

    /**
     * These encoding type values follow the list on NET_DVR_COMPRESSION_AUDIO.byAudioEncType.
     */
    private static final int G722 = 0, G711_A = 2, AAC = 7, PCM = 8;

    private final HCNetSDK device = HCNetSDK.getInstance();
    private final NET_DVR_VOICE_TALK talk = new NET_DVR_VOICE_TALK();
    /**
     * This stays -1 unless startWithDeviceFormat or a test stores a handle, and tearDown passes it
     * on either way.
     */
    private int handle = -1;

    @Before
    public void setUp() {
        device.struDeviceAudio = null;
        device.channelAudio.clear();
        AudioEngine.clearSpeaker();
    }

    @After
    public void tearDown() {
        // Without this stop the device keeps its one talk slot, and the next test's start would
        // get -1, as busyDeviceAndWrongHandleLeaveTheTalkRunning shows for a second start.
        talk.stopVoiceTalk(handle);
    }

    private static NET_DVR_COMPRESSION_AUDIO format(int type, int samplingRate, int bitRate) {
        NET_DVR_COMPRESSION_AUDIO audio = new NET_DVR_COMPRESSION_AUDIO();
        audio.byAudioEncType = (byte) type;
        audio.byAudioSamplingRate = (byte) samplingRate;
        audio.byAudioBitRate = (byte) bitRate;
        return audio;
    }

    /**
     * Storing the handle in the field lets tearDown stop the talk even when an assertion fails.
     */
    private int startWithDeviceFormat(int type, int samplingRate, int bitRate) {
        device.struDeviceAudio = format(type, samplingRate, bitRate);
        handle = talk.startVoiceTalk(USER_ID, CHANNEL, false, null);
        return handle;
    }

    @Test
    public void talkCarriesMicrophoneThroughDeviceToSpeakerUntilStopped() {
        int started = startWithDeviceFormat(G722, 0, 0);
        assertTrue(started >= 0);
        assertTrue(talk.isTalking());

        byte[] frame = {1, 2, 3, 4};
        AudioEngine.speak(frame);
        assertEquals(1, AudioEngine.playedFrames().size());
        assertArrayEquals(frame, AudioEngine.playedFrames().get(0));

        // A repeated start on the same object while it is talking is expected to return the
        // running handle, not -1.
        assertEquals(started, talk.startVoiceTalk(USER_ID, CHANNEL, false, null));

        assertTrue(talk.stopVoiceTalk(started));
        assertFalse(talk.isTalking());
        // After the stop this frame must not reach the speaker, so the played count stays at 1.
        AudioEngine.speak(new byte[] {5, 6});
        assertEquals(1, AudioEngine.playedFrames().size());
    }

    @Test
    public void unsupportedFormatsGiveNoTalk() {
        int[][] formats = {
                {3, 0, 0},        // no such encoding type
                {PCM, 6, 0},      // sampling-rate index outside the known ones
                {AAC, 0, 15},     // bitrate index outside the known ones
        };
        for (int[] f : formats) {
            // A refused format must also leave the speaker unstarted, because AudioEngine sets
            // speakerParam only in startPlay.
            assertEquals(-1, startWithDeviceFormat(f[0], f[1], f[2]));
            assertFalse(talk.isTalking());
            assertNull(AudioEngine.speakerParam());
        }
    }

    @Test
    public void speakerIsSetWithTheFormatsCodecParameters() {
        startWithDeviceFormat(G711_A, 4, 12);   // fixed rates: the index fields are ignored
        assertCodec(1, 8000, 64000, AudioEngine.speakerParam());
        talk.stopVoiceTalk(handle);

        assertTrue(startWithDeviceFormat(AAC, 4, 12) >= 0);      // a talk again after stop: 44.1kHz, 112kbps
        assertCodec(6, 44100, 112000, AudioEngine.speakerParam());
    }

    /**
     * Every format is expected to open the speaker with a bit width of 2 and a single channel.
     */
    private static void assertCodec(int codec, int sampleRate, int bitRate, AudioCodecParam param) {
        assertEquals(codec, param.nCodecType);
        assertEquals(sampleRate, param.nSampleRate);
        assertEquals(bitRate, param.nBitRate);
        assertEquals(2, param.nBitWidth);
        assertEquals(1, param.nChannel);
    }

    @Test
    public void formatIsAskedPerChannelWhenTheDeviceHasNone() {
        device.channelAudio.put(CHANNEL, format(G722, 0, 0));

        // Channel 2 has no entry in channelAudio, and user -1 fails the login check, so both
        // starts must return -1 and leave no talk.
        assertEquals(-1, talk.startVoiceTalk(USER_ID, CHANNEL + 1, false, null));
        assertFalse(talk.isTalking());
        assertEquals(-1, talk.startVoiceTalk(-1, CHANNEL, false, null));
        assertFalse(talk.isTalking());

        handle = talk.startVoiceTalk(USER_ID, CHANNEL, false, null);
        assertTrue(handle >= 0);
        assertTrue(talk.isTalking());
    }

    @Test
    public void busyDeviceAndWrongHandleLeaveTheTalkRunning() {
        int started = startWithDeviceFormat(G722, 0, 0);

        NET_DVR_VOICE_TALK second = new NET_DVR_VOICE_TALK();
        // The second object shares the singleton device, whose one talk slot the first object
        // still holds.
        assertEquals(-1, second.startVoiceTalk(USER_ID, CHANNEL, false, null));
        assertFalse(second.isTalking());
        assertTrue(talk.isTalking());
        AudioEngine.speak(new byte[] {7});
        assertEquals(1, AudioEngine.playedFrames().size());

        // started + 1 is not the running handle, so this stop must fail and leave the talk on.
        assertFalse(talk.stopVoiceTalk(started + 1));
        assertTrue(talk.isTalking());
        assertTrue(talk.stopVoiceTalk(started));
        assertFalse(talk.isTalking());

        int retried = second.startVoiceTalk(USER_ID, CHANNEL, false, null);   // the device is free now
        assertTrue(retried >= 0);
        assertTrue(second.stopVoiceTalk(retried));
    }
}
