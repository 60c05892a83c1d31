/*
 * Reads, appends to and deletes named text files in the context's files directory, one record per
 * line, and indents JSON for display. The helpers report failure by return value rather than by
 * exception: null, false, or the text unchanged.
 */
package com.welvilio.agent.android.util;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Line files in the app's files directory, and readable JSON for the debug log.
 */
public class CommonUtil {

    /** The lines of the file; null when it can't be read. */
    public static List<String> readLines(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        List<String> lines = new ArrayList<String>();
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            try {
                for (String line; (line = reader.readLine()) != null; ) {
                    // Blank lines are dropped, so a file holding a, an empty line and b yields [a,
                    // b].
                    if (line.length() > 0) {
                        lines.add(line);
                    }
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            // Null, unlike an empty list, means the file is missing or could not be read.
            return null;
        }
        return lines;
    }

    public static boolean appendLine(Context context, String fileName, String line) {
        try {
            // The true flag opens the file in append mode, creating it if it does not exist.
            FileWriter writer = new FileWriter(new File(context.getFilesDir(), fileName), true);
            writer.write(line + "\n");
            writer.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean deleteFile(Context context, String fileName) {
        return new File(context.getFilesDir(), fileName).delete();
    }

    /** JSON text indented; other text as it is. */
    public static String formatText(String text) {
        try {
            return new GsonBuilder().setPrettyPrinting().create().toJson(new JsonParser().parse(text));
        } catch (Exception e) {
            return text;
        }
    }
}
