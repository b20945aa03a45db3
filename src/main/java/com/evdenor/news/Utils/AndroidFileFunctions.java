package com.evdenor.news.Utils;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files kept in the app's private files directory.
 */
public class AndroidFileFunctions {
    /**
     * Writes text as the whole content of fileName. Returns false when the file could not be
     * written.
     */
    public static boolean setFileValue(String fileName, String text, Context context) {
        try {
            FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            out.write(text.getBytes());
            out.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
