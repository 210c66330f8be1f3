/*
 * Bridges a Unity game to the iFlytek speech recognizer. The constructor registers the app id,
 * then creates and configures one SpeechRecognizer, and the public methods start, stop, cancel,
 * feed audio to and destroy it. SDK callbacks arrive through the listener fields. Init status,
 * final results, errors and parameter outcomes go back to the GameManager object through
 * UnitySendMessage, which names the Unity method to call. Recognized text builds up in
 * mRecognizerResult across partial results and is sent only when the last one arrives.
 */
package com.galravia.sdk.utilities;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.LexiconListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.util.ContactManager;
import com.unity3d.player.UnityPlayer;

public class SpeechRecognizerSDKMgr {

    private final Activity mMainActivity;

    private SpeechRecognizer mSpeechRec;

    public final String mAppID = "YOUR_APP_ID";

    private final String SPEECH_LOG_TAG = "Speech";

    private final String mEngineType = "cloud";

    private final String mLanguage = "zh_cn";

    private final String mResultFormat = "json";

    private final String mEncoding = "utf-8";

    private String mSampleRate = "8000";

    private final String mSRGameObjectHandler = "GameManager";

    /**
     * Holds the text built up during one session; the constructor sets it to "" because onResult
     * appends with +=, and appending to a null String would give text starting with "null".
     */
    private String mRecognizerResult;

    /**
     * Sends the init status to Unity's initSpeechRecognizerComplete as decimal text, for example
     * "0" on success; a nonzero code is also logged as an error.
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int errorcode) {
            Log.d(SPEECH_LOG_TAG, "SpeechRecognizer init error code = " + errorcode);
            if (errorcode != 0) {
                Log.e(SPEECH_LOG_TAG, "初始化SpeechRecognizer失败！");
            }

            UnityPlayer.UnitySendMessage(mSRGameObjectHandler, "initSpeechRecognizerComplete", Integer.toString(errorcode));
        }
    };

    private ContactManager.ContactListener mContactListener = new ContactManager.ContactListener() {

        @Override
        public void onContactQueryFinish(String contactInfos, boolean changeFlag) {
            // Uploads the queried contact info as the "contact" lexicon; only the immediate return
            // code is checked here, and the later outcome goes to mLexiconListener, which just
            // logs it.
            int errorcode = mSpeechRec.updateLexicon("contact", contactInfos, mLexiconListener);

            Log.d(SPEECH_LOG_TAG, "联系人信息: " + contactInfos);
            if (errorcode != 0) {
                Log.e(SPEECH_LOG_TAG, "上传联系人词典失败: " + errorcode);
            }
        }
    };

    private LexiconListener mLexiconListener = new LexiconListener() {

        @Override
        public void onLexiconUpdated(String lexiconId, SpeechError error) {
            if (error != null) {
                Log.d(SPEECH_LOG_TAG, "LexiconListener " + error.toString());
            } else {
                Log.d(SPEECH_LOG_TAG, "词典更新成功！");
            }
        }
    };

    private RecognizerListener mRecoListener = new RecognizerListener() {

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            Log.d(SPEECH_LOG_TAG, "当前正在说话，音量大小：" + volume);
            Log.d(SPEECH_LOG_TAG, "返回音频数据：" + data.length);
        }

        // Appends each parsed fragment and sends the whole text to Unity's onResult only when
        // isLast is true; for example, fragments "ab" and then "cd" (last) send "abcd", and
        // earlier fragments are never sent alone.
        @Override
        public void onResult(final RecognizerResult results, boolean isLast) {
            Log.d(SPEECH_LOG_TAG, "RecognizerListener Result: " + results.getResultString());
            if (mEngineType.equalsIgnoreCase("cloud")) {
                mRecognizerResult += JsonParser.parseGrammarResult(results.getResultString());
            } else {
                mRecognizerResult += JsonParser.parseLocalGrammarResult(results.getResultString());
            }

            Log.d(SPEECH_LOG_TAG, "RecognizerListener Resul　After Parse: " + mRecognizerResult);

            if (isLast) {
                UnityPlayer.UnitySendMessage(mSRGameObjectHandler, "onResult", mRecognizerResult);
            }
        }

        @Override
        public void onBeginOfSpeech() {
            Log.d(SPEECH_LOG_TAG, "开始说话");
        }

        @Override
        public void onEndOfSpeech() {
            Log.d(SPEECH_LOG_TAG, "录音结束！");
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }

        @Override
        public void onError(SpeechError error) {
            Log.d(SPEECH_LOG_TAG, "Error: " + error.getPlainDescription(true));
            // The error text replaces any partial result, so it is what Unity receives in onError;
            // the next startListening clears it again.
            mRecognizerResult = error.getPlainDescription(true);

            UnityPlayer.UnitySendMessage(mSRGameObjectHandler, "onError", mRecognizerResult);
        }
    };

    public void writeAudio(byte[] audio, int offset, int len) {

        mSpeechRec.writeAudio(audio, offset, len);
    }

    public SpeechRecognizerSDKMgr(Activity activity) {

        mMainActivity = activity;

        SpeechUtility.createUtility(mMainActivity, "appid=" + mAppID);
        Log.d(SPEECH_LOG_TAG, "SpeechRecognizer's AppId = " + mAppID);

        mSpeechRec = SpeechRecognizer.createRecognizer(mMainActivity, mInitListener);

        setParameters();

        checkSync();

        mRecognizerResult = "";
    }

    /**
     * Applies the fixed settings from the fields above plus literal values for accent, asr_ptt,
     * audio_source and timeout; Unity can change any key later through setParameter.
     */
    private void setParameters() {

        //Set Engine Type
        mSpeechRec.setParameter("engine_type", mEngineType);

        //Set Language
        mSpeechRec.setParameter("language", mLanguage);

        //Set Result Format
        mSpeechRec.setParameter("result_type", mResultFormat);

        //Set Encoding
        mSpeechRec.setParameter("text_encoding", mEncoding);

        mSpeechRec.setParameter("sample_rate", mSampleRate);

        mSpeechRec.setParameter("accent", "mandarin");
        mSpeechRec.setParameter("asr_ptt", "1");

        mSpeechRec.setParameter("audio_source", "-1");
        mSpeechRec.setParameter("timeout", "2000");
    }

    /**
     * Forwards one key/value pair to the recognizer and reports "key value result" to Unity's
     * onSeparameterResult, for example "timeout 3000 true" when the recognizer accepts it.
     */
    public void setParameter(String key, String value) {

        Log.d(SPEECH_LOG_TAG, "参数类型:" + key + "参数值:" + value);
        Boolean result = mSpeechRec.setParameter(key, value);
        String ret = key+" "+value+" "+result.toString();

        UnityPlayer.UnitySendMessage(mSRGameObjectHandler, "onSeparameterResult", ret);
    }

    private void checkSync() {
    }

    /**
     * Returns false while a session is running, leaving the collected text untouched; otherwise it
     * clears the text so an old result or error message is not prefixed to the new one, and
     * returns true only for a start code of 0.
     */
    public boolean startListening() {
        Log.d(SPEECH_LOG_TAG, "开始识别！");

        if (mSpeechRec.isListening()) {
            Log.d(SPEECH_LOG_TAG, "正在识别,在停止识别之前，无法再次开启识别！");
            return false;
        } else {
            mRecognizerResult = "";

            int code = mSpeechRec.startListening(mRecoListener);
            if (code != 0) {
                Log.d(SPEECH_LOG_TAG, "识别失败，错误码: " + code);
            }

            if (code == 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    public void stopListening() {
        Log.d(SPEECH_LOG_TAG, "停止录音开始识别!");

        mSpeechRec.stopListening();
    }

    public void cancelRecognization() {

        Log.d(SPEECH_LOG_TAG, "取消识别！");

        mSpeechRec.cancel();
    }

    /**
     * The null check makes repeated calls harmless, but every other method dereferences
     * mSpeechRec, so none of them may be called after this.
     */
    public void destroyRecognization() {

        if (null != mSpeechRec) {

            mSpeechRec.destroy();

            mSpeechRec = null;
        }
    }
}
