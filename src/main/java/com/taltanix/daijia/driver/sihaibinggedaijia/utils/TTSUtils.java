/*
 * Holds one process-wide TextToSpeech engine; init must run before play, and calling init again
 * replaces the engine.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.utils;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * 语音播报，由 DriverApp 启动时初始化
 */
public class TTSUtils {

    private static TextToSpeech tts;

    public static void init(Context context) {
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    // The language is set only after the engine reports successful initialisation.
                    tts.setLanguage(Locale.CHINA);
                }
            }
        });
    }

    /**
     * 引擎未就绪时本次播报不出声
     */
    public static void play(String text) {
        if (tts == null || text == null) {
            return;
        }
        // QUEUE_ADD appends, so a new announcement waits for the current one instead of cutting it
        // off.
        tts.speak(text, TextToSpeech.QUEUE_ADD, null);
    }
}
