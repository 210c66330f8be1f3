// Stand-in for the speech cloud's recognizer (the speech cloud is not available here): the audio
// written between startListening and stopListening is taken as UTF-8 text and reported back, on the
// main looper, as recognised words in the result JSON shape, one word per chunk, the last with
// isLast; no audio gives onError.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
	private static final int ERROR_BUSY = 10001;
	private static final int ERROR_NOT_LISTENING = 10002;
	private static final int ERROR_NO_SPEECH = 10003;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, String> parameters = new HashMap<String, String>();
	private final ByteArrayOutputStream audio = new ByteArrayOutputStream();
	private RecognizerListener listener;
	private boolean listening;

	private SpeechRecognizer() {
	}

	public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
		SpeechRecognizer recognizer = new SpeechRecognizer();
		if (initListener != null) {
			recognizer.handler.post(new Runnable() {
				@Override
				public void run() {
					// Init always reports code 0 here, posted to the main looper, whatever the
					// context or setup; the speech cloud's own init can report a failure code.
					initListener.onInit(0);
				}
			});
		}
		return recognizer;
	}

	public synchronized boolean setParameter(String key, String value) {
		parameters.put(key, value);
		return true;
	}

	public synchronized String getParameter(String key) {
		return parameters.get(key);
	}

	public synchronized boolean isListening() {
		return listening;
	}

	public synchronized int startListening(final RecognizerListener recognizerListener) {
		if (listening) {
			return ERROR_BUSY;
		}
		listening = true;
		listener = recognizerListener;
		audio.reset();
		handler.post(new Runnable() {
			@Override
			public void run() {
				recognizerListener.onBeginOfSpeech();
			}
		});
		return 0;
	}

	public synchronized int writeAudio(byte[] buffer, int offset, int length) {
		if (!listening) {
			return ERROR_NOT_LISTENING;
		}
		audio.write(buffer, offset, length);
		return 0;
	}

	public synchronized void stopListening() {
		if (!listening) {
			return;
		}
		listening = false;
		final RecognizerListener target = listener;
		listener = null;
		String text = new String(audio.toByteArray(), StandardCharsets.UTF_8).trim();
		audio.reset();

		handler.post(new Runnable() {
			@Override
			public void run() {
				target.onEndOfSpeech();
			}
		});
		if (text.isEmpty()) {
			final SpeechError error = new SpeechError(ERROR_NO_SPEECH, "No audio was written, nothing to recognise");
			handler.post(new Runnable() {
				@Override
				public void run() {
					target.onError(error);
				}
			});
			return;
		}
		// Each word keeps the blanks after it, so the chunks joined give back the text.
		String[] words = text.split("(?<=\\s)(?=\\S)");
		for (int i = 0; i < words.length; i++) {
			final boolean last = i == words.length - 1;
			final RecognizerResult result = new RecognizerResult(chunk(i + 1, last, words[i]));
			handler.post(new Runnable() {
				@Override
				public void run() {
					target.onResult(result, last);
				}
			});
		}
	}

	private static String chunk(int sn, boolean last, String word) {
		try {
			JSONObject cw = new JSONObject();
			cw.put("w", word);
			cw.put("sc", 0);
			JSONObject ws = new JSONObject();
			ws.put("cw", new JSONArray().put(cw));
			JSONObject result = new JSONObject();
			result.put("sn", sn);
			result.put("ls", last);
			result.put("ws", new JSONArray().put(ws));
			return result.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public synchronized void cancel() {
		listening = false;
		listener = null;
		audio.reset();
		handler.removeCallbacksAndMessages(null);
	}

	public synchronized int updateLexicon(String lexiconName, String lexiconContent, LexiconListener lexiconListener) {
		// The listener is called at once, on the calling thread, with a null error, and the word
		// list is ignored; the speech cloud uploads the list and answers later.
		lexiconListener.onLexiconUpdated(lexiconName, null);
		return 0;
	}

	public synchronized boolean destroy() {
		cancel();
		parameters.clear();
		return true;
	}
}
