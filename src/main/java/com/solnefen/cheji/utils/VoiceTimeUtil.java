package com.solnefen.cheji.utils;

import android.content.Context;
import android.text.format.DateFormat;

import com.solnefen.cheji.adapter.SoundFilesListAdapter;
import com.solnefen.cheji.model.SoundFilesListModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Labels each recording with its time of day, in the phone's 12/24-hour style, and hands the list
 * to the adapter.
 */
public class VoiceTimeUtil {
    private final SimpleDateFormat created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public void setSoundTime(Context context, List<SoundFilesListModel> items, SoundFilesListAdapter adapter) {
        java.text.DateFormat time = DateFormat.getTimeFormat(context);
        for (SoundFilesListModel item : items) {
            try {
                item.VoiceTimeChange = time.format(created.parse(item.Created));
            } catch (ParseException | NullPointerException e) {
                item.VoiceTimeChange = "";
            }
        }
        adapter.upData(items);
    }
}
