/*
 * Builds the settings list in code, with no layout file: four full-width rows stacked in a
 * vertical LinearLayout. The package row needs a selected device and passes that device's ICCID to
 * PayActivity. The map switch stores IsBaiduMap and reopens MainActivity. The language row opens a
 * single-choice dialog that stores a value from LANGUAGES and then refreshes its own label through
 * showLanguage.
 */
package com.solnefen.cheji.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.solnefen.cheji.App;
import com.solnefen.cheji.R;
import com.solnefen.cheji.model.DeviceListModel;
import com.solnefen.cheji.pay.PayActivity;
import com.solnefen.cheji.ui.activity.AboutsoftwareActivity;
import com.solnefen.cheji.ui.activity.MainActivity;
import com.solnefen.cheji.utils.ToolClass;

import java.util.Arrays;
import java.util.Locale;

/**
 * The "me" tab: About, the current device's plans, the map the map screens use (pref IsBaiduMap)
 * and the language sent with requests (prefs "languageinfo"/"whatlanguage", as AppKit maps it).
 */
public class MyFragment extends Fragment {
    /** The stored values AppKit knows, with each language's own name. */
    private static final String[] LANGUAGES = {"english", "chinese", "taiwan", "bolan", "alabo", "fayu", "putaoya", "xibanya", "eyu", "helan"};
    /**
     * This array must stay index for index with LANGUAGES: the stored value at i is shown as the
     * name at i, so the two arrays have to change together.
     */
    private static final String[] LANGUAGE_NAMES = {"English", "简体中文", "繁體中文", "Polski", "العربية", "Français", "Português", "Español", "Русский", "Nederlands"};

    /**
     * Kept so showLanguage can rewrite this row's label after a choice without rebuilding the
     * view.
     */
    private TextView languageRow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // These prefs use the same file name, "globalvariable", that SpUtils reads and writes.
        SharedPreferences globalVariablesp = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        row(root, new TextView(context), R.string.More_AboutSoftware).setOnClickListener(v -> startActivity(new Intent(context, AboutsoftwareActivity.class)));
        row(root, new TextView(context), R.string.Pay_PackageList).setOnClickListener(v -> {
            DeviceListModel device = App.getInstance().getCurrentDevice();
            if (device == null) {
                Toast.makeText(context, R.string.device_not_select, Toast.LENGTH_SHORT).show();
                return;
            }
            startActivity(new Intent(context, PayActivity.class).putExtra("Title", getString(R.string.Pay_PackageList)).putExtra("ICCID", device.iccid));
        });
        // On: the Baidu map screens; off: the Google ones.
        Switch baiduMap = (Switch) row(root, new Switch(context), R.string.DeviceLocationVC_BaiduMaps);
        // An unset preference counts as Baidu.
        baiduMap.setChecked(globalVariablesp.getBoolean("IsBaiduMap", true));
        baiduMap.setOnCheckedChangeListener((button, checked) -> {
            // commit() writes to disk before it returns, so the value is saved before the main
            // screen is reopened.
            globalVariablesp.edit().putBoolean("IsBaiduMap", checked).commit();
            // The main screen is opened anew, so its home map is set up for the choice at once.
            startActivity(new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        });
        languageRow = (TextView) row(root, new TextView(context), R.string.More_Language);
        languageRow.setOnClickListener(v -> chooseLanguage(context));
        showLanguage(context);
        return root;
    }

    /**
     * Gives the view 16 dp padding and 16 sp text, appends it at full width and returns it so the
     * caller can attach listeners. A Switch is a TextView, so the same helper builds the switch
     * row, and the caller casts it back.
     */
    private View row(LinearLayout root, TextView row, int text) {
        // Rounds to the nearest pixel; for example, 16 dp at density 2.0 gives 32.5, which becomes
        // 32.
        int pad = ToolClass.dip2px(row.getContext(), 16);
        row.setPadding(pad, pad, pad, pad);
        row.setTextSize(16);
        row.setText(text);
        root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    private SharedPreferences languageInfo(Context context) {
        return context.getSharedPreferences("languageinfo", Context.MODE_PRIVATE);
    }

    private void chooseLanguage(Context context) {
        // indexOf gives -1 when nothing or an unknown value is stored, and -1 opens the list with
        // no item checked.
        int current = Arrays.asList(LANGUAGES).indexOf(languageInfo(context).getString("whatlanguage", ""));
        new AlertDialog.Builder(context)
                .setTitle(R.string.More_Language)
                .setSingleChoiceItems(LANGUAGE_NAMES, current, (dialog, which) -> {
                    // apply() updates the in-memory prefs at once and writes to disk in the
                    // background, so showLanguage below already reads the new value.
                    languageInfo(context).edit().putString("whatlanguage", LANGUAGES[which]).apply();
                    showLanguage(context);
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.App_Cancel, null)
                .show();
    }

    /** With no choice stored, requests carry the phone's language. */
    private void showLanguage(Context context) {
        int current = Arrays.asList(LANGUAGES).indexOf(languageInfo(context).getString("whatlanguage", ""));
        // For example, a stored "fayu" is index 5 and shows "Français"; an empty or unknown value
        // falls back to the default locale's language name.
        String name = current >= 0 ? LANGUAGE_NAMES[current] : Locale.getDefault().getDisplayLanguage();
        languageRow.setText(getString(R.string.More_Language) + "  " + name);
    }
}
