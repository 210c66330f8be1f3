/*
 * Exercises SpeechRecognizerSDKMgr on a bare Activity: creating it sets the recognizer's
 * parameters and reports init through UnityPlayer, and startListening, writeAudio and
 * stopListening drive one recognition whose text or error arrives as a "GameManager" message once
 * the main looper runs. The manager's private mSpeechRec is read by reflection to check the
 * parameters. JsonParser, which extracts the words from the recognizer's JSON, is tested on its
 * own as well.
 */
package com.galravia.sdk.utilities;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.iflytek.cloud.SpeechRecognizer;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SpeechRecognizerSDKMgrTest {
	private static final String INIT = "GameManager initSpeechRecognizerComplete 0";
	private SpeechRecognizerSDKMgr mgr;

	@Before
	public void create() {
		UnityPlayer.messages.clear();
		// The activity is only built, not set up; idling the main looper delivers the init message
		// that creation posts.
		mgr = new SpeechRecognizerSDKMgr(Robolectric.buildActivity(Activity.class).get());
		shadowOf(getMainLooper()).idle();
	}

	private void say(String text) {
		byte[] audio = text.getBytes(StandardCharsets.UTF_8);
		mgr.writeAudio(audio, 0, audio.length);
	}

	/**
	 * Reads a parameter straight from the private recognizer held in mSpeechRec.
	 */
	private String param(String key) throws Exception {
		Field f = SpeechRecognizerSDKMgr.class.getDeclaredField("mSpeechRec");
		f.setAccessible(true);
		return ((SpeechRecognizer) f.get(mgr)).getParameter(key);
	}

	private void stopAndIdle() {
		mgr.stopListening();
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void createReportsInitAndSetsParameters() throws Exception {
		assertEquals(asList(INIT), UnityPlayer.messages);
		// Flat array of key, value pairs, stepped through two at a time.
		String[] p = {"engine_type", "cloud", "language", "zh_cn", "result_type", "json", "text_encoding", "utf-8",
				"sample_rate", "8000", "accent", "mandarin", "asr_ptt", "1", "audio_source", "-1", "timeout", "2000"};
		for (int i = 0; i < p.length; i += 2) {
			assertEquals(p[i], p[i + 1], param(p[i]));
		}
	}

	@Test
	public void resultJoinsAllChunksOnceTheLastArrives() {
		assertTrue(mgr.startListening());
		say("hello ");
		say("big world");
		mgr.stopListening();
		ShadowLooper looper = shadowOf(getMainLooper());
		// Four main-looper tasks cover begin, end and the first two words; no result is sent yet
		// because it waits for the last chunk.
		for (int i = 0; i < 4; i++) { // begin, end and the first two words
			looper.runOneTask();
		}
		assertEquals(asList(INIT), UnityPlayer.messages);
		looper.idle();
		assertEquals(asList(INIT, "GameManager onResult hello big world"), UnityPlayer.messages);
	}

	@Test
	public void startWhileListeningIsRefusedAndKeepsTheText() {
		assertTrue(mgr.startListening());
		say("one ");
		// A second start while listening returns false and does not discard the text already
		// written.
		assertFalse(mgr.startListening());
		say("two");
		stopAndIdle();
		assertEquals(asList(INIT, "GameManager onResult one two"), UnityPlayer.messages);
	}

	@Test
	public void noAudioGivesError() {
		assertTrue(mgr.startListening());
		stopAndIdle();
		// Stopping without any audio written reports error code 10003 instead of a result.
		assertEquals(asList(INIT, "GameManager onError No audio was written, nothing to recognise (error code 10003)"),
				UnityPlayer.messages);
	}

	@Test
	public void setParameterReportsTheResult() throws Exception {
		mgr.setParameter("vad_eos", "1000");
		assertEquals(asList(INIT, "GameManager onSeparameterResult vad_eos 1000 true"), UnityPlayer.messages);
		assertEquals("1000", param("vad_eos"));
	}

	@Test
	public void cancelStopsListeningAndDestroyTwiceIsHarmless() {
		assertTrue(mgr.startListening());
		say("lost");
		// Cancel discards "lost", so the next session, which gets no audio, ends with the no-audio
		// error as the first message after init.
		mgr.cancelRecognization();
		assertTrue(mgr.startListening());
		stopAndIdle();
		assertEquals("GameManager onError No audio was written, nothing to recognise (error code 10003)",
				UnityPlayer.messages.get(1));
		mgr.destroyRecognization();
		mgr.destroyRecognization();
	}

	@Test
	public void parserJoinsBestWordsAndIgnoresNonJson() {
		// Only the first candidate w of each ws entry is kept and the words are concatenated:
		// "good " plus "day".
		String json = "{\"ws\":[{\"cw\":[{\"w\":\"good \"},{\"w\":\"bad \"}]},{\"cw\":[{\"w\":\"day\"}]}]}";
		assertEquals("good day", JsonParser.parseGrammarResult(json));
		assertEquals("good day", JsonParser.parseLocalGrammarResult(json));
		// Input that is not JSON gives an empty string instead of an exception.
		assertEquals("", JsonParser.parseGrammarResult("not json"));
	}
}
