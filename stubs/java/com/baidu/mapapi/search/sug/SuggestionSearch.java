// Stands in for the Baidu map SDK's com.baidu.mapapi.search.sug.SuggestionSearch: answers from a small table
// of places, those whose name holds the keyword and, when a city is given, that lie in it.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SuggestionSearch {
    // name | city | district | latitude | longitude
    private static final String[] PLACES = {
            "Shenzhen Bay Park|Shenzhen|Nanshan|22.5085|113.9470",
            "Window of the World|Shenzhen|Nanshan|22.5363|113.9733",
            "Shenzhen North Railway Station|Shenzhen|Longhua|22.6095|114.0290",
            "Shenzhen Civic Center|Shenzhen|Futian|22.5431|114.0579",
            "Canton Tower|Guangzhou|Haizhu|23.1065|113.3245",
            "Guangzhou South Railway Station|Guangzhou|Panyu|22.9880|113.2690",
            "Baiyun Mountain Park|Guangzhou|Baiyun|23.1780|113.3000",
            "Tiananmen Square|Beijing|Dongcheng|39.9055|116.3976",
            "Beijing Capital International Airport|Beijing|Shunyi|40.0799|116.6031",
            "Olympic Park|Beijing|Chaoyang|40.0010|116.3900",
            "The Bund|Shanghai|Huangpu|31.2400|121.4900",
            "People's Park|Shanghai|Huangpu|31.2330|121.4700",
            "Century Park|Shanghai|Pudong|31.2190|121.5510",
            "Shanghai Hongqiao Railway Station|Shanghai|Minhang|31.1945|121.3200",
    };
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    // The answer reaches the listener on the main thread.
    public boolean requestSuggestion(SuggestionSearchOption option) {
        String keyword = option.keyword == null ? "" : option.keyword.toLowerCase(Locale.ROOT);
        String city = option.city == null ? "" : option.city.toLowerCase(Locale.ROOT);
        final List<SuggestionResult.SuggestionInfo> found = new ArrayList<>();
        for (String row : PLACES) {
            String[] f = row.split("\\|");
            // The real service searches Baidu's online data; here a row matches when its name
            // contains the keyword and the given city contains the row's city, ignoring case, so
            // city "Shenzhen Shi" keeps the Shenzhen rows and an empty keyword keeps every row in
            // that city.
            if (f[0].toLowerCase(Locale.ROOT).contains(keyword) && (city.isEmpty() || city.contains(f[1].toLowerCase(Locale.ROOT)))) {
                SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                info.key = f[0];
                info.city = f[1];
                info.district = f[2];
                info.pt = new LatLng(Double.parseDouble(f[3]), Double.parseDouble(f[4]));
                found.add(info);
            }
        }
        main.post(() -> {
            if (listener != null) {
                listener.onGetSuggestionResult(new SuggestionResult(found));
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
