/*
 * Returns the language code the app should use, derived from the choice stored in the languageinfo
 * preferences, or from the device locale when nothing is stored.
 */
package com.solnefen.cheji.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.solnefen.cheji.App;

import java.util.Locale;

public class AppKit {

    /**
     * 根据所选语言返回对应的语言代码，未选择时返回系统语言和国家
     */
    public static String GetLanguage() {
        // The choice is kept under the key whatlanguage. The empty-string default means no
        // language was chosen.
        SharedPreferences languageChoose = App.getContext().getSharedPreferences("languageinfo",
                Context.MODE_PRIVATE);
        String Choosed = languageChoose.getString("whatlanguage", "");
        String GoToTransation = "";
        // Any non-empty value enters the chain. A value that matches none of the listed names
        // falls through to en.
        if (!Choosed.equals("") & Choosed != null) {
            if (Choosed.equals("chinese")) {
                GoToTransation = "zh";
            } else if (Choosed.equals("bolan")) {
                GoToTransation = "pl";
            } else if (Choosed.equals("taiwan")) {
                // Traditional Chinese is returned in Android resource-qualifier form, with an r
                // before the region.
                GoToTransation = "zh-rTW";
            } else if (Choosed.equals("alabo")) {
                GoToTransation = "ar";
            } else if (Choosed.equals("fayu")) {
                GoToTransation = "fr";
            } else if (Choosed.equals("putaoya")) {
                GoToTransation = "pt";
            } else if (Choosed.equals("xibanya")) {
                GoToTransation = "es";
            } else if (Choosed.equals("eyu")) {
                GoToTransation = "ru";
            } else if (Choosed.equals("helan")) {
                GoToTransation = "nl";
            } else {
                GoToTransation = "en";
            }
        } else {
            // Example: an English, United States locale gives en-US. A locale with no country
            // gives the language and a hyphen, such as en-.
            GoToTransation = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        }
        return GoToTransation;
    }
}
